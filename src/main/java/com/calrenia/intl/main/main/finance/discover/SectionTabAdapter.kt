/*
 * Builds the titles of a MagicIndicator CommonNavigator from the string list held in tabRef. Each
 * title is a CommonPagerTitleView that wraps an inflated layout holding a text and an underline
 * view. The title itself draws its selected state, since getIndicator returns null. A click moves
 * child_magic_indicator to that tab by hand. It then reports the holder position,
 * section.selectedIndex and the tapped position to the DiscoveryAdapter listener.
 */
package com.calrenia.intl.main.main.finance.discover

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.fund.model.FundSectionItem
import com.calrenia.intl.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import kotlin.jvm.internal.Ref
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class SectionTabAdapter(
    private val itemView: View, private val tabRef: Ref.ObjectRef<List<String>>,
    private val holder: DiscoveryAdapter.ViewHolder, private val section: FundSectionItem
) : CommonNavigatorAdapter() {

    /**
     * The count is read from tabRef.element on every call, so it follows whichever list the ref
     * holds when the navigator asks.
     */
    override fun getCount(): Int {
        return tabRef.element.size
    }

    override fun getTitleView(context: Context, position: Int): IPagerTitleView {
        val simplePagerTitleView = CommonPagerTitleView(context)
        // The layout is inflated with a null parent, so its root layout attributes are not
        // applied. It is then attached via setContentView.
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.simple_pager_title_layout, null)
        // tv_title comes from hk.com.dfzq.dfhqcf.R, while view_indicator comes from
        // com.calrenia.intl.R.
        val tvTitle = inflate.findViewById<TextView>(hk.com.dfzq.dfhqcf.R.id.tv_title)
        val viewIndicator = inflate.findViewById<View>(R.id.view_indicator)
        // position must lie in 0 until getCount(), or the list access throws
        // IndexOutOfBoundsException.
        tvTitle.text = tabRef.element[position]
        simplePagerTitleView.setContentView(inflate)
        simplePagerTitleView.setOnPagerTitleChangeListener(object :
            CommonPagerTitleView.OnPagerTitleChangeListener {
            // onDeselected shows 666666 text with the indicator hidden, and onSelected shows 333333 text with
            // it visible. The progress callbacks onLeave and onEnter do nothing.
            override fun onDeselected(index: Int, totalCount: Int) {
                // Colours are resolved through Resources.getColor without a theme.
                tvTitle.setTextColor(context.resources.getColor(R.color.black_666666))
                viewIndicator.visibility = View.INVISIBLE
            }

            override fun onSelected(index: Int, totalCount: Int) {
                tvTitle.setTextColor(context.resources.getColor(R.color.black_333333))
                viewIndicator.visibility = View.VISIBLE
            }

            override fun onLeave(
                index: Int,
                totalCount: Int,
                leavePercent: Float,
                leftToRight: Boolean
            ) {
            }

            override fun onEnter(
                index: Int,
                totalCount: Int,
                enterPercent: Float,
                leftToRight: Boolean
            ) {
            }
        })
        simplePagerTitleView.setOnClickListener {
            // onPageSelected and then onPageScrolled with offset 0f let the indicator select the
            // tab and settle on it.
            itemView.findViewById<MagicIndicator>(R.id.child_magic_indicator)
                .onPageSelected(position)
            itemView.findViewById<MagicIndicator>(R.id.child_magic_indicator)
                .onPageScrolled(position, 0f, 0)
            // selectedIndex is read at click time. For example, with selectedIndex 0, tapping tab
            // 2 sends (holder.position, 0, 2).
            DiscoveryAdapter.listener(holder.discoveryAdapter).onMultiTabChange(
                holder.position,
                section.selectedIndex, position
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        return simplePagerTitleView
    }

    /**
     * Returning null means no shared indicator is drawn. The underline comes only from each
     * title's view_indicator.
     */
    override fun getIndicator(context: Context): IPagerIndicator? {
        return null
    }
}
