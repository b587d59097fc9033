/*
 * Styles one pager title as the navigator's selection moves: the selected title turns dark and
 * shows its indicator bar, while a deselected title turns grey and hides its bar.
 */
package com.calrenia.intl.main.main.mine

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calrenia.intl.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

internal class PagerTitleColorListener(
    private val textTitle: TextView,
    private val context: Context,
    private val indicatorView: View
) : CommonPagerTitleView.OnPagerTitleChangeListener {
    /**
     * Scroll progress is ignored, so the colors switch at selection instead of blending while the
     * user swipes.
     */
    override fun onLeave(index: Int, totalCount: Int, leftPercent: Float, leftToRight: Boolean) {
    }

    override fun onEnter(index: Int, totalCount: Int, leftPercent: Float, leftToRight: Boolean) {
    }

    override fun onSelected(index: Int, totalCount: Int) {
        // 选中
        textTitle.setTextColor(context.resources.getColor(R.color.black_333333))
        indicatorView.setVisibility(View.VISIBLE)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        // 未选中
        textTitle.setTextColor(context.resources.getColor(R.color.gray_999999))
        // INVISIBLE rather than GONE keeps the bar's space, so the title text does not shift when
        // the selection changes.
        indicatorView.setVisibility(View.INVISIBLE)
    }


}
