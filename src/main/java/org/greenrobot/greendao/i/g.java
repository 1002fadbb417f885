package org.greenrobot.greendao.i;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.greendao.DaoException;

class g<T> {

    private final org.greenrobot.greendao.a<T, ?> a;
    private final List<h> b;

    g(org.greenrobot.greendao.a<T, ?> dao, String tablePrefix) {
        this.a = dao;
        this.b = new ArrayList<h>();
    }

    /**
     * Each condition is checked before it is added; if one fails, the ones added earlier in the
     * same call stay in the list.
     */
    void a(h cond, h... conditions) {
        c(cond);
        b.add(cond);
        for (h condition : conditions) {
            c(condition);
            b.add(condition);
        }
    }

    void b(StringBuilder builder, String tablePrefix, List<Object> values) {
        ListIterator<h> iterator = b.listIterator();
        while (iterator.hasNext()) {
            // hasPrevious is false only before the first next(), so " AND " separates conditions
            // but never leads; an empty list appends nothing.
            if (iterator.hasPrevious()) {
                builder.append(" AND ");
            }
            h cond = iterator.next();
            cond.b(builder, tablePrefix);
            // Values are collected in the same order as the conditions' SQL, so they line up with
            // its placeholders.
            cond.a(values);
        }
    }

    void c(h cond) {
        // Only this kind of condition is checked against the dao's properties; other conditions
        // are added unchecked.
        if (cond instanceof h.b_2) {
            d(((h.b_2) cond).d);
        }
    }

    void d(org.greenrobot.greendao.f property) {
        if (a != null) {
            org.greenrobot.greendao.f[] properties = a.e();
            boolean found = false;
            for (org.greenrobot.greendao.f property2 : properties) {
                // Identity comparison: the property must be the very instance the dao returns, not
                // an equal one.
                if (property == property2) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new DaoException("Property '" + property.c + "' is not part of " + a);
            }
        }
    }

    boolean e() {
        return b.isEmpty();
    }

}
