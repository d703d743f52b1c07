/*
 * Stand-in for SmartRefreshLayout's load-more listener, not served here.
 */
package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.j;

public interface b {

    /**
     * Called when the list has been scrolled to its end and more rows are wanted.
     */
    void a(@NonNull j refreshLayout);
}
