/*
 * Shows the private fund tip as a toast using the anchor view's context, then tracks the clicked
 * view.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import app.core.toast
import com.calrenia.intl.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class PrivateFundTipListener(private val anchor: View) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        anchor.context.toast(R.string.mine_private_fund_tip)
        // Tracking runs only if the toast call returns normally.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
