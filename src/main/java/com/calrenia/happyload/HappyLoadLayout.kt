/*
 * A FrameLayout that swaps its own content for a state view. Showing loading, error or empty hides
 * every visible child, remembers it, and adds one full-size overlay FrameLayout filled for that
 * state. showContent removes the overlay and restores exactly the remembered children, so children
 * that were already gone or invisible stay that way.
 */
package com.calrenia.happyload

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 加载状态布局：在内容、加载中、加载失败（点击重试）和空数据之间切换
 */
class HappyLoadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * 加载中视图的填充方式；为空时显示进度圈
     */
    var loadingHandler: ((LayoutInflater, ViewGroup) -> Unit)? = null

    private var onLoadListener: OnClickListener? = null
    private val stateLayout = FrameLayout(context)
    /**
     * Children this layout hid itself; showContent restores and forgets them.
     */
    private val hiddenViews = mutableListOf<View>()

    /**
     * 加载失败时点击重试的回调
     */
    fun setOnLoadListener(listener: OnClickListener) {
        onLoadListener = listener
    }

    fun showLoading() = showState { inflater, parent ->
        val handler = loadingHandler
        // A custom handler fills the overlay itself; otherwise a centred ProgressBar is added.
        if (handler != null) handler(inflater, parent)
        else parent.addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun showError() = showState { _, parent ->
        parent.addView(stateText(R.string.happy_load_error).apply {
            // The click reports this layout, not the text view, as the clicked view; without a
            // listener nothing happens.
            setOnClickListener { onLoadListener?.onClick(this@HappyLoadLayout) }
        })
    }

    fun showEmpty() = showState { _, parent -> parent.addView(stateText(R.string.happy_load_empty)) }

    fun showContent() {
        removeView(stateLayout)
        hiddenViews.forEach { it.visibility = VISIBLE }
        hiddenViews.clear()
    }

    private fun showState(fill: (LayoutInflater, ViewGroup) -> Unit) {
        // Resetting first takes the overlay out of the children, so the loop never hides it, and
        // shows earlier hidden views so they are counted again.
        showContent()
        for (i in 0 until childCount) {
            // Only VISIBLE children are hidden and recorded; INVISIBLE ones are left alone.
            getChildAt(i).takeIf { it.visibility == VISIBLE }?.let {
                it.visibility = GONE
                hiddenViews.add(it)
            }
        }
        // The one overlay is reused, so the previous state's views are cleared before the new
        // fill.
        stateLayout.removeAllViews()
        // Added last, so it draws above the hidden content.
        addView(stateLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        fill(LayoutInflater.from(context), stateLayout)
    }

    private fun stateText(resId: Int) = TextView(context).apply {
        setText(resId)
        gravity = Gravity.CENTER
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
}
