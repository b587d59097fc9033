// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api): the layout's settings, the
// header/footer contract and the process-wide creators, with only the members this app calls or implements.
package com.scwang.smartrefresh.layout.api

import android.content.Context
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * Every setter here returns Unit in this stub, unlike SmartRefreshLayout, where each returns the
 * RefreshLayout so that calls can be chained.
 */
interface RefreshLayout {
    /** Colour resources: the first one is the background of the header and footer. */
    fun setPrimaryColorsId(vararg primaryColorId: Int)
    /** Share of the finger's travel that the header or footer follows. */
    fun setDragRate(rate: Float)
    fun setEnableRefresh(enabled: Boolean)
    /** Reaching the end of the content loads more at once, without pulling past the footer. */
    fun setEnableAutoLoadMore(enabled: Boolean)
    /** Content too short to scroll may still be pulled up to load more. */
    fun setEnableLoadMoreWhenContentNotFull(enabled: Boolean)
    /** After a successful load-more the content scrolls on by the footer's height. */
    fun setEnableScrollContentWhenLoaded(enabled: Boolean)
    /** The content may be pulled (without refreshing or loading) even where those are switched off. */
    fun setEnableOverScrollDrag(enabled: Boolean)
    /** The content takes no touches while a refresh runs. */
    fun setDisableContentWhenRefresh(disable: Boolean)
    /** The content takes no touches while a load-more runs. */
    fun setDisableContentWhenLoading(disable: Boolean)
}

/** What the layout tells its header and footer (they are Views). */
interface RefreshInternal {
    fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState)
    fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int)
    /** Returns the delay in milliseconds before the layout collapses the part. */
    fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int
}

interface RefreshHeader : RefreshInternal

interface RefreshFooter : RefreshInternal {
    fun setNoMoreData(noMoreData: Boolean): Boolean
}

fun interface DefaultRefreshHeaderCreator {
    fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader
}

fun interface DefaultRefreshFooterCreator {
    fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter
}

fun interface DefaultRefreshInitializer {
    fun initialize(context: Context, layout: RefreshLayout)
}
