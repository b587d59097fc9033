/*
 * Supplies tab titles for a MagicIndicator common navigator inside a list row. Each title is an
 * inflated layout holding a label and its own indicator bar, both styled by
 * PagerTitleColorListener. Tapping a title moves the indicator, stores the index on the securities
 * item, and later rebinds the row at tabPosition.
 */
package com.calrenia.intl.main.main.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import account.model.SecuritiesListItem
import app.core.dipIntToPx
import com.calrenia.intl.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

internal class TitleIndicatorAdapter(
    private val container: View, private val titles: List<String>,
    private val adapter: MineAdapter, private val securitiesItem: SecuritiesListItem,
    private val tabPosition: Int, private val extraView: View
) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return titles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        return CommonPagerTitleView(context).apply {
            val view = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_layout, null)
            val textTitle = view.findViewById<TextView>(hk.com.dfzq.dfhqcf.R.id.tv_title)
            val indicatorView = view.findViewById<View>(R.id.view_indicator)
            // setting textSize uses scaled pixels, so the label is 17 sp.
            textTitle.textSize = 17f
            val params = indicatorView.layoutParams
            // The bar is sized 2 by 60 units through dipIntToPx, overriding whatever size the
            // layout declared.
            params.height = container.context.dipIntToPx(2)
            params.width = container.context.dipIntToPx(60)
            indicatorView.layoutParams = params
            textTitle.text = titles[index]
            setContentView(view)
            setOnPagerTitleChangeListener(PagerTitleColorListener(textTitle, context, indicatorView))
            // The click drives the indicator directly: onPageSelected marks index as current, and
            // onPageScrolled with offset 0 rests it exactly on that tab, so index 2 shows tab 2
            // with no partial slide.
            setOnClickListener { v ->
                container.findViewById<MagicIndicator>(R.id.mine_magic_indicator).onPageSelected(index)
                container.findViewById<MagicIndicator>(R.id.mine_magic_indicator).onPageScrolled(index, 0f, 0)
                securitiesItem.selectedIndex = index
                // The rebind is posted 50 ms later on the indicator's queue, so it runs after this
                // click handler has returned.
                container.findViewById<MagicIndicator>(R.id.mine_magic_indicator)
                    .postDelayed({
                        adapter.notifyItemChanged(tabPosition)
                    }, 50)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }

    /**
     * Null means no shared indicator is drawn; each title's own bar marks the selection.
     */
    override fun getIndicator(context: Context): IPagerIndicator? {
        return null
    }
}
