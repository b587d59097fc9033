/*
 * Click listener bound to a single FinanceBanner. On each click it opens that banner's url in an
 * H5 page from the clicked view's context.
 */
package com.calrenia.intl.main.main.finance.discover

import android.view.View
import app.data.model.openH5AppByURL
import app.fund.model.FinanceBanner
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * banner 点击跳转
 */
class FinanceBannerClickListener(private val banner: FinanceBanner) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Opens url, then reports the click to Sensors analytics.
        v.context.openH5AppByURL(banner.url)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
