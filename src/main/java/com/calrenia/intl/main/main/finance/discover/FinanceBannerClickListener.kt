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
        // Opens url2, then reports the click to Sensors analytics.
        openH5AppByURL(v.context, banner.url2)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
