/*
 * Five fixed instances with lz 0 to 4; the private constructor allows no others, and mg lists them
 * so that mg[k].lz equals k.
 */
package com.scwang.smartrefresh.layout.b;

public class c {

    public static final c mb = new c(0);
    public static final c mc = new c(1);
    public static final c md = new c(2);
    public static final c me = new c(3);
    public static final c mf = new c(4);

    public static final c[] mg = new c[]{ mb, mc, md, me, mf };

    public final int lz;

    private c(int lz) {
        this.lz = lz;
    }
}
