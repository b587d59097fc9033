/*
 * A refresh header that inflates its own layout in init and drives the Lottie view inside it from
 * the refresh layout's callbacks: entering PullDownToRefresh starts the animation, and onFinish
 * cancels it.
 */
package com.calrenia.intl.view.refresh

import android.content.Context
import android.util.AttributeSet
import app.common.util.inflate
import com.airbnb.lottie.LottieAnimationView
import com.calrenia.intl.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

/**
 * 下拉刷新头：下拉时播放 Lottie 图标，刷新结束时停止
 */
class DfRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    init {
        inflate(R.layout.df_refresh_header, true)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Other states leave the animation as it is, so it keeps playing through the refresh until
        // onFinish.
        if (newState == RefreshState.PullDownToRefresh) {
            findViewById<LottieAnimationView>(R.id.lav_refresh_anim).playAnimation()
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        findViewById<LottieAnimationView>(R.id.lav_refresh_anim).cancelAnimation()
        // The return value is the delay in milliseconds before the header closes; 0 closes it at
        // once.
        return 0
    }
}
