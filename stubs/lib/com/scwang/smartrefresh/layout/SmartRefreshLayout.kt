// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which is not served.
// A vertical layout of header, content (its one child from XML) and footer, both made by the process-wide
// creators. Pulling the content down at its top (up at its end) opens the header (footer); released past its
// full height it refreshes (loads more) and calls the listener; finishRefresh/finishLoadMore close it again.
// Every state change goes to the header and the footer.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshInternal
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlin.math.abs

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), RefreshLayout {

    companion object {
        private var initializer: DefaultRefreshInitializer? = null
        private var headerCreator: DefaultRefreshHeaderCreator? = null
        private var footerCreator: DefaultRefreshFooterCreator? = null

        @JvmStatic
        fun setDefaultRefreshInitializer(initializer: DefaultRefreshInitializer) {
            this.initializer = initializer
        }

        @JvmStatic
        fun setDefaultRefreshHeaderCreator(creator: DefaultRefreshHeaderCreator) {
            headerCreator = creator
        }

        @JvmStatic
        fun setDefaultRefreshFooterCreator(creator: DefaultRefreshFooterCreator) {
            footerCreator = creator
        }
    }

    private var header: RefreshHeader? = null
    private var footer: RefreshFooter? = null
    private var content: View? = null
    private var state = RefreshState.None
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var dragRate = 0.5f
    private var refreshOn = true
    private var loadMoreOn = true
    private var autoLoadMore = false
    private var loadWhenNotFull = false
    private var scrollWhenLoaded = false
    private var overScrollDrag = false
    private var blockWhenRefresh = false
    private var blockWhenLoading = false
    private var downY = 0f
    private val slop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        content = getChildAt(0)?.apply { layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f) }
        header = headerCreator?.createRefreshHeader(context, this)
        footer = footerCreator?.createRefreshFooter(context, this)
        (header as? View)?.let { addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, 0)) }
        (footer as? View)?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, 0)) }
        initializer?.initialize(context, this)
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        refreshListener = listener
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    fun setEnableLoadMore(enabled: Boolean) {
        loadMoreOn = enabled
    }

    override fun setEnableRefresh(enabled: Boolean) {
        refreshOn = enabled
    }

    /**
     * Only the first color id is used, as the background of the header and footer views, unlike
     * SmartRefreshLayout, which passes all the colors to the header's and footer's own
     * setPrimaryColors.
     */
    override fun setPrimaryColorsId(vararg primaryColorId: Int) {
        val color = ContextCompat.getColor(context, primaryColorId.first())
        listOf(header, footer).forEach { (it as? View)?.setBackgroundColor(color) }
    }

    override fun setDragRate(rate: Float) {
        dragRate = rate
    }

    override fun setEnableAutoLoadMore(enabled: Boolean) {
        autoLoadMore = enabled
    }

    override fun setEnableLoadMoreWhenContentNotFull(enabled: Boolean) {
        loadWhenNotFull = enabled
    }

    override fun setEnableScrollContentWhenLoaded(enabled: Boolean) {
        scrollWhenLoaded = enabled
    }

    override fun setEnableOverScrollDrag(enabled: Boolean) {
        overScrollDrag = enabled
    }

    override fun setDisableContentWhenRefresh(disable: Boolean) {
        blockWhenRefresh = disable
    }

    override fun setDisableContentWhenLoading(disable: Boolean) {
        blockWhenLoading = disable
    }

    /** Shows the refreshing header without calling the listener (the caller is refreshing already). */
    fun autoRefreshAnimationOnly() {
        if (state == RefreshState.None) start(RefreshState.Refreshing, header, false)
    }

    fun finishRefresh() = finish(RefreshState.Refreshing, header)

    fun finishLoadMore() = finish(RefreshState.Loading, footer)

    private fun finish(busy: RefreshState, part: RefreshInternal?) {
        if (state != busy) return
        val delay = part?.onFinish(this, true) ?: 0
        moveTo(RefreshState.None)
        postDelayed({
            if (busy == RefreshState.Loading && scrollWhenLoaded) content?.scrollBy(0, (part as? View)?.height ?: 0)
            if (state == RefreshState.None) spin(part, 0)
        }, delay.toLong())
    }

    private fun start(busy: RefreshState, part: RefreshInternal?, notify: Boolean = true) {
        val full = fullHeight(part)
        spin(part, full)
        moveTo(busy)
        part?.onStartAnimator(this, full, full)
        if (!notify) return
        if (busy == RefreshState.Refreshing) refreshListener?.onRefresh(this) else loadMoreListener?.onLoadMore(this)
    }

    private fun moveTo(newState: RefreshState) {
        val old = state
        if (old == newState) return
        state = newState
        header?.onStateChanged(this, old, newState)
        footer?.onStateChanged(this, old, newState)
    }

    /**
     * The height is set at once with no animation, unlike SmartRefreshLayout, which animates the
     * header and footer opening and closing.
     */
    private fun spin(part: RefreshInternal?, px: Int) {
        (part as? View)?.apply { layoutParams.height = px; requestLayout() }
    }

    private fun fullHeight(part: RefreshInternal?): Int {
        val min = (60 * resources.displayMetrics.density).toInt()
        val view = part as? View ?: return min
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        return maxOf(view.measuredHeight, min)
    }

    /** Notes where a touch starts and whether a move starts a pull; true while the layout owns the touches. */
    private fun pull(e: MotionEvent): Boolean {
        val view = content
        if (e.actionMasked == MotionEvent.ACTION_DOWN) downY = e.y
        else if (state == RefreshState.None && e.actionMasked == MotionEvent.ACTION_MOVE && isEnabled && view != null) {
            val dy = e.y - downY
            if (dy > slop && (refreshOn || overScrollDrag) && !view.canScrollVertically(-1)) moveTo(RefreshState.PullDownToRefresh)
            else if (dy < -slop && (loadMoreOn || overScrollDrag) && !view.canScrollVertically(1) && (loadWhenNotFull || view.canScrollVertically(-1)))
                // Automatic load-more only starts on an upward drag at the end, unlike
                // SmartRefreshLayout, which also starts it when the content is scrolled to its
                // end.
                if (autoLoadMore && loadMoreOn) start(RefreshState.Loading, footer) else moveTo(RefreshState.PullUpToLoad)
        }
        return when (state) {
            RefreshState.None -> false
            RefreshState.Refreshing -> blockWhenRefresh
            RefreshState.Loading -> blockWhenLoading
            else -> true
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent) = pull(e)

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!pull(e)) return e.actionMasked == MotionEvent.ACTION_DOWN && isEnabled
        val down = state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh
        val part = if (down) header else footer
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (state != RefreshState.Refreshing && state != RefreshState.Loading) {
                // Drag distance is scaled linearly by dragRate, unlike SmartRefreshLayout, which
                // damps the drag as it nears a maximum height.
                val px = (abs(e.y - downY) * dragRate).toInt()
                spin(part, px)
                val release = px >= fullHeight(part) && (if (down) refreshOn else loadMoreOn)
                moveTo(if (down) (if (release) RefreshState.ReleaseToRefresh else RefreshState.PullDownToRefresh)
                    else (if (release) RefreshState.ReleaseToLoad else RefreshState.PullUpToLoad))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> when (state) {
                RefreshState.ReleaseToRefresh -> start(RefreshState.Refreshing, header)
                RefreshState.ReleaseToLoad -> start(RefreshState.Loading, footer)
                RefreshState.Refreshing, RefreshState.Loading -> Unit
                else -> { spin(part, 0); moveTo(RefreshState.None) }
            }
        }
        return true
    }
}
