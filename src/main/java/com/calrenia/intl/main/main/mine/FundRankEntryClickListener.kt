/*
 * Launches the H5 app with the fixed id "df/fund/rank" using the clicked view's context, and
 * records the click after the launch call returns.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import app.data.model.openH5AppByAppId
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

object FundRankEntryClickListener : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        v.context.openH5AppByAppId("df/fund/rank")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
