/*
 * Stand-in for SmartRefreshLayout's scroll boundary type, not served here. Only named by the
 * interface e; no member of it is called.
 */
package com.scwang.smartrefresh.layout.a;

public interface k {
}
