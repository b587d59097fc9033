/*
 * Opens the community comment H5 page through a PageInfo that carries a fixed app id and a JSON
 * extras string, using the anchor view's context, then reports the clicked view to analytics.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import app.data.model.openH5AppByInfo
import com.calrenia.circus.PageInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class OpenCommunityCommentListener(private val anchor: View) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        anchor.context.openH5AppByInfo(
            PageInfo(
                appId = "community/user/comment",
                extras = "{\"noTopBarFlag\":\"1\"}"
            )
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
