/*
 * Opens the community collect H5 page by building a PageInfo with a fixed app id and a JSON extras
 * string, launched from the anchor view's context; the clicked view is the one passed to click
 * tracking.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import app.data.model.openH5AppByInfo
import com.calrenia.circus.PageInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class OpenCommunityCollectListener(private val anchor: View) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        anchor.context.openH5AppByInfo(
            PageInfo(
                appId = "community/user/collect",
                extras = "{\"noTopBarFlag\":\"1\"}"
            )
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
