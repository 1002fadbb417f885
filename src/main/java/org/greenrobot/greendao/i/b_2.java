package org.greenrobot.greendao.i;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Keeps one query instance per thread, reset to the initial parameter values on reuse. */
abstract class b_2<T, Q extends a<T>> {
    final org.greenrobot.greendao.a<T, ?> b;
    final String a;
    final String[] c;

    // Queries cached by thread id; guarded by synchronizing on this map
    final Map<Long, WeakReference<Q>> d;

    /**
     * The map starts empty; an instance is only created when a thread first asks for one.
     */
    b_2(org.greenrobot.greendao.a<T, ?> dao, String op, String[] initialValues) {
        this.b = dao;
        this.a = op;
        this.c = initialValues;
        d = new HashMap<Long, WeakReference<Q>>();
    }

    protected abstract Q a();

    @SuppressWarnings("unchecked")
    Q b() {
        long threadId = Thread.currentThread().getId();
        synchronized (d) {
            Q query = null;
            WeakReference<Q> queryRef = d.get(threadId);
            if (queryRef != null) {
                query = queryRef.get();
            }
            if (query == null) {
                // Before adding a new entry, entries whose queries were already collected are
                // dropped, so ids of finished threads do not pile up.
                c();
                query = a();
                d.put(threadId, new WeakReference<Q>(query));
            } else {
                // A reused query gets its parameters reset to the initial values, discarding
                // anything set earlier on this thread; its d array must hold at least c.length
                // entries.
                System.arraycopy(c, 0, query.d, 0, c.length);
            }
            return query;
        }
    }

    void c() {
        synchronized (d) {
            Iterator<Map.Entry<Long, WeakReference<Q>>> iterator = d.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, WeakReference<Q>> entry = iterator.next();
                if (entry.getValue().get() == null) {
                    iterator.remove();
                }
            }
        }
    }
}
