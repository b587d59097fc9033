/*
 * Click handler for a RiskAssessItem row. A tap on a row with a url reports the "my_acc_rele"
 * event through the adapter's tracker and opens that url in the H5 container, and every tap is
 * reported to the analytics SDK's click tracking.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import account.model.RiskAssessItem
import app.data.model.openH5AppByURL
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class RiskAssessClickListener(
    private val anchor: View, private val adapter: MineAdapter,
    rowView: View, private val item: RiskAssessItem
) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // With an empty url neither the event nor the page fires; only the Sensors click is
        // reported.
        if (item.url.isNotEmpty()) {
            // titleResId must be a string resource, and its text is sent as the modu value.
            adapter.getTracker()
                .trackEvent(
                    v.context, "my_acc_rele", mapOf(
                        "modu" to anchor.context.getString(item.titleResId)
                    )
                )
            v.context.openH5AppByURL(item.url)
        }
        // This runs last and outside the url check, so the click is recorded after any page launch
        // has started and also for rows without a url.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
