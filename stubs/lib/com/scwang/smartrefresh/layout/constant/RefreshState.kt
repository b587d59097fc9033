// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant.RefreshState): the states that
// the stand-in SmartRefreshLayout hands to its header and footer.
package com.scwang.smartrefresh.layout.constant

/**
 * SmartRefreshLayout's enum also has cancel, released and finish states.
 */
enum class RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, PullUpToLoad, ReleaseToLoad, Loading
}
