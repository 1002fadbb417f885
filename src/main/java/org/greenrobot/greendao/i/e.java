package org.greenrobot.greendao.i;

import android.database.Cursor;

/**
 * Query for a single entity, executed with {@link #d()}.
 * 
 * @param <T>
 *            Entity class of the query results.
 */
public class e<T> extends c<T> {
    /** For internal use by greenDAO only. */
    private e(b_2<T> queryBuilder, org.greenrobot.greendao.a<T, ?> dao, String sql, String[] initialValues, int limitPosition, int offsetPosition) {
        super(dao, sql, initialValues, limitPosition, offsetPosition);
    }

    /**
     * Builds the per-thread builder and returns the calling thread's instance, creating it on
     * first use.
     */
    static <T2> e<T2> c(org.greenrobot.greendao.a<T2, ?> dao, String sql, Object[] initialValues,
            int limitPosition, int offsetPosition) {
        b_2<T2> queryBuilder = new b_2<T2>(dao, sql, a.b(initialValues), limitPosition, offsetPosition);
        return queryBuilder.b();
    }


    /** Executes the query and returns the single result, or null if no result was found. */
    public T d() {
        a();
        Cursor cursor = a_4.d().b(c, d);
        return b.a(cursor);
    }

    /** Creates the per-thread instances of this query. */
    private static final class b_2<T2> extends org.greenrobot.greendao.i.b_2<T2, e<T2>> {
        /**
         * Limit and offset positions, kept only so that each new instance receives them.
         */
        private final int e;
        private final int f;

        b_2(org.greenrobot.greendao.a<T2, ?> dao, String sql, String[] initialValues, int limitPosition, int offsetPosition) {
            super(dao, sql, initialValues);
            e = limitPosition;
            f = offsetPosition;
        }

        @Override
        protected e<T2> a() {
            // Each instance gets its own copy of the initial values, so changing one instance's
            // parameters leaves the builder's array untouched.
            return new e<T2>(this, b, a, c.clone(), e, f);
        }
    }
}
