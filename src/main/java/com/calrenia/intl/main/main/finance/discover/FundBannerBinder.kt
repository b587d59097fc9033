/*
 * Fills each BGABanner page from one DiscoveryFundModel. It sets the fund name, a fixed "look"
 * label, the first tag, titleItem's title, the return value as coloured text and the return text.
 * Every page gets a click handler that opens the model's url and records the click for Sensors
 * analytics.
 */
package com.calrenia.intl.main.main.finance.discover

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.browse.ColorNumber
import app.data.model.openH5AppByURL
import app.fund.model.DiscoveryFundModel
import app.fund.model.FundTitleItem
import cn.bingoogolapple.bgabanner.BGABanner
import com.calrenia.intl.R as OrientR
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import hk.com.dfzq.dfhqcf.R

/**
 * 基金 banner 条目绑定，点击跳转
 */
class FundBannerBinder(
    private val parentView: View, private val titleItem: FundTitleItem
) : BGABanner.Adapter<View, DiscoveryFundModel> {
    override fun fillBannerItem(
        banner: BGABanner?,
        itemView: View,
        model: DiscoveryFundModel?,
        position: Int
    ) {
        // A null model throws a NullPointerException here. After this line the model is smart-cast
        // to non-null for the rest of the method.
        model!!
        itemView.findViewById<TextView>(R.id.tv_fund_name).text = model.fundName
        // Ids come from two R classes, OrientR and hk.com.dfzq.dfhqcf.R. Each id must be taken
        // from the class that declares it.
        itemView.findViewById<TextView>(OrientR.id.iv_look_up).text =
            parentView.context.getString(OrientR.string.discovery_fund_look)
        // Shows the first tag's tagName. With a null or empty tag list, the field keeps whatever
        // text it already had.
        model.fundTagList?.takeIf {
            it.isNotEmpty()
        }?.let {
            itemView.findViewById<TextView>(OrientR.id.tv_fund_advantage).text = it[0].tagName
        }
        // Every page shows the same titleItem.itemTitle whatever its model is.
        itemView.findViewById<TextView>(R.id.tv_fund_tag).text = titleItem.itemTitle
        // fromPercent is called once here for the text and again below for the colour.
        itemView.findViewById<TextView>(R.id.tv_fund_yield_rate).text =
            ColorNumber.fromPercent(model.returnValue).number
        // The text and the colour both come from ColorNumber.fromPercent(model.returnValue). The
        // colour resource is resolved without a theme.
        itemView.findViewById<TextView>(R.id.tv_fund_yield_rate).setTextColor(
            ResourcesCompat.getColor(
                parentView.resources,
                ColorNumber.fromPercent(model.returnValue).color,
                null
            )
        )
        itemView.findViewById<TextView>(R.id.tv_fund_yield_rate_date).text = model.returnText

        // The listener is reassigned on each fill, so a reused page opens the url of the model
        // most recently bound to it.
        itemView.setOnClickListener {
            it.context.openH5AppByURL(model.url)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)

        }


    }
}
