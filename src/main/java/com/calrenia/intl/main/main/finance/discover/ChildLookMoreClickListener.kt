/*
 * Toggles whether a multi-child item adapter is expanded when its "look more" view is clicked. The
 * new state goes to onMultiIsExpandChange on the DiscoveryAdapter listener, with the holder
 * position. The code then flips adapter.isExpanded, swaps the label and arrow, redraws the adapter
 * and records the click. It follows the same order as the category variant.
 */
package com.calrenia.intl.main.main.finance.discover

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.fund.model.FundSectionListItem
import com.calrenia.intl.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 查看更多点击监听
 */
class ChildLookMoreClickListener(
    private val itemView: View, private val adapter: DiscoveryMultiChildItemAdapter,
    private val holder: DiscoveryAdapter.ViewHolder, private val item: FundSectionListItem,
) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (!adapter.isExpanded) {//没有展开，点击后展开
            // The listener is called before isExpanded changes, so the adapter still reports the
            // previous state while the listener runs.
            DiscoveryAdapter.listener(holder.discoveryAdapter).onMultiIsExpandChange(holder.position, true)
            adapter.isExpanded = true
            itemView.findViewById<TextView>(R.id.tv_look_more).text =
                itemView.context.getString(R.string.discovery_put_away)
            itemView.findViewById<ImageView>(R.id.iv_look_more)
                .setImageResource(R.drawable.ic_arrow_up_grey)

        } else {//展开了，点击后收起
            DiscoveryAdapter.listener(holder.discoveryAdapter).onMultiIsExpandChange(holder.position, false)
            adapter.isExpanded = false
            itemView.findViewById<TextView>(R.id.tv_look_more).text =
                itemView.context.getString(R.string.discovery_see_more)
            itemView.findViewById<ImageView>(R.id.iv_look_more)
                .setImageResource(R.drawable.ic_arrow_down_grey)

        }
        // A full refresh runs after either branch, so the adapter rebuilds its rows from the new
        // isExpanded value.
        adapter.notifyDataSetChanged()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
