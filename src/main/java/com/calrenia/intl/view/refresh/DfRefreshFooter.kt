/*
 * Builds a load-more footer for SmartRefreshLayout that inflates its own layout and switches a
 * Lottie icon, a hint text and a no-more-data text as loading progresses. The refresh layout calls
 * onStateChanged on each state change, onFinish when a load ends and setNoMoreData when the list
 * end changes. Every method looks up its views by id on each call, so the inflated layout must
 * contain all three ids. The only state kept is the noMoreData flag.
 */
package com.calrenia.intl.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.common.util.inflate
import com.airbnb.lottie.LottieAnimationView
import com.calrenia.intl.R
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

class DfRefreshFooter(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : InternalAbstract(context, attrs, defStyleAttr), RefreshFooter {
    /**
     * Holds the last value given to setNoMoreData; it starts false, so a first call with false
     * changes no views.
     */
    private var noMoreData: Boolean = false

    companion object {
        /**
         * Used as defStyleAttr by the two-argument constructor, meaning no default style
         * attribute.
         */
        const val DEFAULT_FLAG = 0
    }

    /**
     * 是否没有更多数据
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Views are touched only when the flag actually flips, so repeated calls with the same
        // value do nothing.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData
            // True hides the icon and hint and shows the no-more-data text; false does the reverse
            // and resets the hint to the pulling text.
            if (noMoreData) {
                // 没有更多数据
                val lavIcon = findViewById<LottieAnimationView>(com.calrenia.intl.R.id.lav_refresh_anim)
                lavIcon.visibility = View.GONE
                val tvHint = findViewById<AppCompatTextView>(com.calrenia.intl.R.id.tv_refresh_hint)
                tvHint.visibility = View.GONE
                val tvNoMoreData = findViewById<AppCompatTextView>(com.calrenia.intl.R.id.tv_no_more_data)
                tvNoMoreData.text = context.getString(com.calrenia.intl.R.string.smart_layout_refresh_footer_nothing)
                tvNoMoreData.visibility = View.VISIBLE
            } else {
                // 可以继续加载
                val tvNoMoreData = findViewById<AppCompatTextView>(com.calrenia.intl.R.id.tv_no_more_data)
                tvNoMoreData.visibility = View.GONE
                val tvHint = findViewById<AppCompatTextView>(com.calrenia.intl.R.id.tv_refresh_hint)
                tvHint.text = context.getString(com.calrenia.intl.R.string.smart_layout_refresh_footer_pulling)
                tvHint.visibility = View.VISIBLE
                val lavIcon = findViewById<LottieAnimationView>(com.calrenia.intl.R.id.lav_refresh_anim)
                lavIcon.visibility = View.VISIBLE
            }
        }
        // Reports true whether or not the flag changed.
        return true
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, DEFAULT_FLAG)

    init {
        // The init block runs for every constructor because the secondary ones delegate to the
        // primary; attaching to this lets findViewById find the children.
        inflate(R.layout.df_refresh_footer, true)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            // The animation starts when the user begins dragging up to load.
            RefreshState.PullUpToLoad -> {
                val lavIcon = findViewById<LottieAnimationView>(com.calrenia.intl.R.id.lav_refresh_anim)
                lavIcon.playAnimation()
                val tvHint = findViewById<AppCompatTextView>(com.calrenia.intl.R.id.tv_refresh_hint)
                tvHint.text = context.getString(com.calrenia.intl.R.string.smart_layout_refresh_footer_pulling)
            }
            RefreshState.ReleaseToLoad -> {
                val tvHint = findViewById<AppCompatTextView>(com.calrenia.intl.R.id.tv_refresh_hint)
                tvHint.text = context.getString(com.calrenia.intl.R.string.smart_layout_refresh_footer_release)
            }
            RefreshState.Loading -> {
                val tvHint = findViewById<AppCompatTextView>(com.calrenia.intl.R.id.tv_refresh_hint)
                tvHint.text = context.getString(com.calrenia.intl.R.string.smart_layout_refresh_footer_loading)
            }
            // Refreshing is also given its own hint text here.
            RefreshState.Refreshing -> {
                val tvHint = findViewById<AppCompatTextView>(com.calrenia.intl.R.id.tv_refresh_hint)
                tvHint.text = context.getString(com.calrenia.intl.R.string.smart_layout_refresh_footer_refreshing)
            }
            else -> {
                // 其他状态暂不处理
            }
        }
    }

    /**
     * Intentionally empty; nothing happens when the loading animator starts.
     */
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // 开始动画时的回调，可以在这里处理开始动画时的逻辑
    }

    /**
     * Stops the icon animation and shows the finished or failed text according to success; the 0
     * returned is the delay in milliseconds before the layout closes the footer.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        val lavIcon = findViewById<LottieAnimationView>(com.calrenia.intl.R.id.lav_refresh_anim)
        lavIcon.cancelAnimation()
        val tvHint = findViewById<AppCompatTextView>(com.calrenia.intl.R.id.tv_refresh_hint)
        tvHint.text = if (success)
            context.getString(com.calrenia.intl.R.string.smart_layout_refresh_footer_finish)
        else
            context.getString(com.calrenia.intl.R.string.smart_layout_refresh_footer_failed)
        return 0
    }
}
