/*
 * Closes a dialog when one of its buttons is pressed, then passes the dialog and the pressed
 * button index to the analytics auto-track helper.
 */
package com.calrenia.intl.main.main.mine

import android.content.DialogInterface
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal object CancelDialogListener : DialogInterface.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}
