// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator): a
// horizontally scrolling row of the adapter's titles with its indicator drawn over them; it tells each title
// whether it is selected, entered or left, and keeps the selected title in sight.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : FrameLayout(context) {
    @set:JvmName("assignAdapter")
    var adapter: CommonNavigatorAdapter? = null
    private val scroll = HorizontalScrollView(context)
    private val box = FrameLayout(context)
    private val titles = LinearLayout(context)
    private var indicator: IPagerIndicator? = null
    private var selected = 0

    init {
        scroll.isHorizontalScrollBarEnabled = false
        box.addView(titles, WRAP_CONTENT, MATCH_PARENT)
        scroll.addView(box, WRAP_CONTENT, MATCH_PARENT)
        addView(scroll, MATCH_PARENT, MATCH_PARENT)
    }

    /**
     * Setting an adapter here does not rebuild the titles. MagicIndicator's CommonNavigator
     * registers an observer and rebuilds when it gets a new adapter or when notifyDataSetChanged
     * is called.
     */
    fun setAdapter(adapter: CommonNavigatorAdapter?) {
        this.adapter = adapter
    }

    /** Makes the titles and the indicator again from the adapter (the indicator calls it when it takes this). */
    fun build() {
        val source = adapter ?: return
        titles.removeAllViews()
        (indicator as? View)?.let { box.removeView(it) }
        repeat(source.getCount()) { titles.addView(source.getTitleView(context, it) as View, LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)) }
        indicator = source.getIndicator(context)?.also {
            box.addView(it as View, MATCH_PARENT, MATCH_PARENT)
            it.onPositionDataProvide(List(titles.childCount) { i -> titles.getChildAt(i) })
        }
        selected = selected.coerceIn(0, maxOf(titles.childCount - 1, 0))
        onPageSelected(selected)
        onPageScrolled(selected, 0f, 0)
    }

    private fun title(index: Int) = titles.getChildAt(index) as IPagerTitleView

    fun onPageSelected(position: Int) {
        selected = position
        val count = titles.childCount
        for (i in 0 until count) if (i == position) title(i).onSelected(i, count) else title(i).onDeselected(i, count)
        titles.getChildAt(position)?.let { scroll.smoothScrollTo(it.left - (scroll.width - it.width) / 2, 0) }
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val count = titles.childCount
        // In this stub, leftToRight is always true and only the current and next titles get a
        // partial percent. MagicIndicator works out the scroll direction from the offsets.
        for (i in 0 until count) when (i) {
            position -> if (positionOffset == 0f) title(i).onEnter(i, count, 1f, false)
                else title(i).onLeave(i, count, positionOffset, true)
            position + 1 -> title(i).onEnter(i, count, positionOffset, true)
            else -> title(i).onLeave(i, count, 1f, true)
        }
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }
}
