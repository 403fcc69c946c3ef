// Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout of SmartRefreshLayout 1.x, not served here (2.0.5 is).
package com.scwang.smartrefresh.layout.api;

/**
 * The layout handed to the 1.x refresh and load-more listeners. The app's listeners call nothing
 * on it, so it names no members.
 */
public interface RefreshLayout {
}
