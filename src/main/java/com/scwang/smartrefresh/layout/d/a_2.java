/*
 * Hooks the direct AppBarLayout children of a CoordinatorLayout so that their scroll offsets are
 * reported through the callback as two booleans; any other kind of view is ignored.
 */
package com.scwang.smartrefresh.layout.d;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.a.i;

public class a_2 {
    public static void a(View v, i refreshLayout, final com.scwang.smartrefresh.layout.c.a_2 listener) {
        // Any Throwable, including a failed cast or listener registration, is printed and
        // swallowed, so the caller never sees an exception.
        try {
            if (v instanceof CoordinatorLayout) {
                refreshLayout.bS().l(false);
                a((ViewGroup) v, listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private static void a(ViewGroup group, final com.scwang.smartrefresh.layout.c.a_2 listener) {
        // Scans only direct children, last to first; each call adds a new listener, so calling
        // this twice reports every offset twice.
        for (int i = group.getChildCount()-1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child instanceof AppBarLayout) {
                ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // Example: with a total scroll range of 200, offset 0 gives (true, false),
                        // offset -200 gives (false, true) and offset -100 gives both false.
                        listener.b(verticalOffset >= 0, appBarLayout.getTotalScrollRange() + verticalOffset <= 0);
                    }
                });
            }
        }
    }

}
