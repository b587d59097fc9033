/*
 * Toggles a bond list between expanded and collapsed. It saves the new state in the outer
 * adapter's expand store under the "bond" key and this position, then switches the bond adapter.
 * Next it swaps the see-more label and arrow on the anchor view, and finally refreshes the bond
 * list.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import account.model.SecuritiesListItem
import com.calrenia.intl.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class ToggleBondListListener(
    private val anchor: View, private val adapter: MineAdapter,
    private val securitiesItem: SecuritiesListItem, private val bondAdapter: MineBondAdapter, private val position: Int
) :
    View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // For example, a collapsed list saves true, and its label becomes put-away with an up
        // arrow; the next click reverses all three.
        if (!bondAdapter.isExpanded()) {
            adapter.expandStateStore.saveExpandState("bond", position, true)
            bondAdapter.setExpanded(true)
            val textLookMore = anchor.findViewById<TextView>(R.id.tv_look_more)
            textLookMore.setText(anchor.context.getString(R.string.discovery_put_away))
            anchor.findViewById<ImageView>(R.id.iv_look_more).setImageResource(R.drawable.ic_arrow_up_grey)
        } else {
            adapter.expandStateStore.saveExpandState("bond", position, false)
            bondAdapter.setExpanded(false)
            val textLookMore = anchor.findViewById<TextView>(R.id.tv_look_more)
            textLookMore.setText(anchor.context.getString(R.string.discovery_see_more))
            anchor.findViewById<ImageView>(R.id.iv_look_more).setImageResource(R.drawable.ic_arrow_down_grey)
        }
        // The refresh runs in both branches, so the list redraws with its new expanded flag.
        bondAdapter.notifyDataSetChanged()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
