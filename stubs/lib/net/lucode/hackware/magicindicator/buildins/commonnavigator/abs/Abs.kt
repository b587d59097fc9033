// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs): the adapter that
// makes a CommonNavigator's titles and indicator, and what the navigator tells them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context
import android.view.View

abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int

    /** The returned title must be a View. */
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView

    /** The returned indicator, if any, must be a View; it is drawn over the titles. */
    abstract fun getIndicator(context: Context): IPagerIndicator?
}

interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
    /** leavePercent runs from 0 (still current) to 1 (left). */
    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)
    /** enterPercent runs from 0 (not reached) to 1 (current). */
    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
}

/**
 * This stub hands over the title views themselves, whereas MagicIndicator's indicator gets
 * PositionData objects that hold their bounds.
 */
interface IPagerIndicator {
    /** The title views, in order, in the indicator's own coordinates. */
    fun onPositionDataProvide(titles: List<View>)
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
}
