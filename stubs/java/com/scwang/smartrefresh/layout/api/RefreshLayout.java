// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.api.RefreshLayout (library not served by any
// registry): the layout handed to the refresh listeners.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here; the library's RefreshLayout declares the layout's methods, such as finishRefresh.
 */
public interface RefreshLayout {
}
