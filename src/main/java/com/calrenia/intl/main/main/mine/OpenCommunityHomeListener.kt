/*
 * Opens the community home H5 page from the anchor view's context with a PageInfo holding a fixed
 * app id and a JSON extras string, and afterwards tracks the clicked view.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import app.data.model.openH5AppByInfo
import com.calrenia.circus.PageInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class OpenCommunityHomeListener(private val anchor: View) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        anchor.context.openH5AppByInfo(
            PageInfo(
                appId = "community/user/home",
                extras = "{\"noTopBarFlag\":\"1\"}"
            )
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
