/*
 * On click, shows an alert with the fund title and description. Its single positive button closes
 * it through DismissDialogListener, and the view click is tracked once the dialog is showing.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.calrenia.intl.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal object FundDialogClickListener : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        AlertDialog.Builder(v.context).apply {
            // Back presses and touches outside the dialog do not close it, so only the button
            // does.
            setCancelable(false)
            setTitle(R.string.mine_dialog_fund_title)
            setMessage(R.string.mine_dialog_fund_desc)
            setPositiveButton(R.string.mine_dialog_button_desc, DismissDialogListener)
            show()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
