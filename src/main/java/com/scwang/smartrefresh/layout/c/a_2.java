/*
 * Single-method callback that receives two boolean flags per notification.
 */
package com.scwang.smartrefresh.layout.c;

public interface a_2 {
    void b(boolean fullyExpanded, boolean fullyCollapsed);
}
