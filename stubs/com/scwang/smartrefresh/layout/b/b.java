/*
 * Stand-in for SmartRefreshLayout's content type, not served here. Only named by the
 * interface a.i; no member of it is called.
 */
package com.scwang.smartrefresh.layout.b;

public interface b {
}
