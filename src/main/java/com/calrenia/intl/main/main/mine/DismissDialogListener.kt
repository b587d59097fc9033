/*
 * Dismisses the dialog whose button was clicked, and only afterwards records that click, with its
 * button index, through the analytics helper.
 */
package com.calrenia.intl.main.main.mine

import android.content.DialogInterface
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

object DismissDialogListener : DialogInterface.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        SensorsDataAutoTrackHelper.trackDialog(di, i)
    }
}
