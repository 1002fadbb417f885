package org.greenrobot.greendao.i;

/**
 * Plain field holder; it has no behaviour of its own.
 */
public class d_2<SRC, DST> {
    String a;
    org.greenrobot.greendao.a<DST, ?> b;
    org.greenrobot.greendao.f c;
    org.greenrobot.greendao.f d;
    String e;
    g<DST> f;
}
