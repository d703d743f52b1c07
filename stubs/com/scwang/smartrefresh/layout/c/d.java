/*
 * Stand-in for SmartRefreshLayout's refresh listener, not served here.
 */
package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.j;

public interface d {

    /**
     * Called when a refresh starts.
     */
    void b(@NonNull j refreshLayout);
}
