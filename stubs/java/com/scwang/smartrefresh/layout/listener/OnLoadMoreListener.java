// Stand-in for com.scwang.smartrefresh.layout.listener.OnLoadMoreListener of SmartRefreshLayout 1.x, not served here (2.0.5 is).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when the user pulls the layout up at the end of its content, or scrolls there with auto
 * load-more on.
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
