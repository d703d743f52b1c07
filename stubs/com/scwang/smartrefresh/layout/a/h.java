/*
 * Stand-in for SmartRefreshLayout's refresh component type, not served here. Only named by the
 * interfaces f and i; no member of it is called.
 */
package com.scwang.smartrefresh.layout.a;

public interface h {
}
