package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): told when a
 * refresh starts.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
