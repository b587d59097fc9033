/*
 * Opens the H5 app registered under the fixed app id "df/fund/rank" from the clicked view's
 * context, then tracks the view click.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import app.data.model.openH5AppByAppId
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal object FundRankClickListener : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        v.context.openH5AppByAppId("df/fund/rank")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
