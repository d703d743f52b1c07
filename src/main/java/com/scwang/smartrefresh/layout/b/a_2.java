/*
 * A closed set of twelve immutable states, each pairing an index lz with a flag lA; bY and bZ step
 * to neighbours through the ordered table lB, and a(...) compares two states.
 */
package com.scwang.smartrefresh.layout.b;

public class a_2 {
    public static final a_2 ln = new a_2(0, false);
    public static final a_2 lo = new a_2(1, true);
    public static final a_2 lp = new a_2(2, false);
    public static final a_2 lq = new a_2(3, true);
    public static final a_2 lr = new a_2(4, false);
    public static final a_2 ls = new a_2(5, true);
    public static final a_2 lt = new a_2(6, false);
    public static final a_2 lu = new a_2(7, true);
    public static final a_2 lv = new a_2(8, false);
    public static final a_2 lw = new a_2(9, true);
    public static final a_2 lx = new a_2(10, false);
    /**
     * Shares lz 10 with lx, so ly sits at lB[11], while every other entry has lB[k].lz equal to k.
     */
    public static final a_2 ly = new a_2(10, true);

    public static final a_2[] lB = new a_2[]{ ln, lo, lp, lq, lr, ls, lt, lu, lv, lw, lx, ly};

    public final int lz;
    public final boolean lA;

    private a_2(int lz, boolean lA) {
        this.lz = lz;
        this.lA = lA;
    }

    /**
     * Returns the preceding state when it is not opening, else the first state
     */
    public a_2 bY() {
        if (lA) {
            // Example: lq (3, flagged) looks at lB[2] = lp, which is unflagged, so lp is returned;
            // ly looks at lB[9] = lw, which is flagged, so ln is returned.
            a_2 previous = lB[lz - 1];
            if (!previous.lA) {
                return previous;
            }
            return ln;
        }
        return this;
    }

    /**
     * 获取下一个状态
     */
    public a_2 bZ() {
        if (!lA) {
            // Example: lx (10, unflagged) reads lB[11] and yields ly.
            return lB[lz + 1];
        }
        return this;
    }

    public boolean a(a_2 compare) {
        // && binds before ||, so this is true when lz is smaller, or when lz is equal and this is
        // unflagged or is lw; lx.a(ly) is true and ly.a(lx) is false.
        return lz < compare.lz || (!lA || lw == this) && lz == compare.lz;
    }
}
