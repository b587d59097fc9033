/*
 * Opens a recommended item's URL as an H5 page from the clicked view's context, then records the
 * click.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import account.model.GuessYouLikeItem
import app.data.model.openH5AppByURL
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class OpenLinkClickListener(private val item: GuessYouLikeItem) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // item.url is read when the click happens, not when the listener is created.
        v.context.openH5AppByURL(item.url)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
