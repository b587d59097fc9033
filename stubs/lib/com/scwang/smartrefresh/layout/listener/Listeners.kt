// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener): the callbacks the stand-in
// SmartRefreshLayout calls when a refresh or a load-more starts.
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

fun interface OnRefreshListener {
    fun onRefresh(refreshLayout: RefreshLayout)
}

fun interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: RefreshLayout)
}
