/*
 * A pager title that switches its colour instead of blending it: both the leaving title and the
 * entering title change at 50% progress. For example, at 0.4 the leaving title is still
 * selectedColor and the entering one is still normalColor.
 */
package com.calrenia.intl.view

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 翻页过半时在 normalColor 与 selectedColor 之间切换标题颜色
 */
class ColorFlipPagerTitleView(context: Context) : SimplePagerTitleView(context) {

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        setTextColor(if (leavePercent >= 0.5f) normalColor else selectedColor)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        setTextColor(if (enterPercent >= 0.5f) selectedColor else normalColor)
    }
}
