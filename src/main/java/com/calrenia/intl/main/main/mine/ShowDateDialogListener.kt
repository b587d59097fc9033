/*
 * On click, shows an alert whose message is the mine_dialog_date string formatted with the item's
 * initDate. The dialog cannot be cancelled and closes only through its positive button, which uses
 * DialogDismissListener.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import androidx.appcompat.app.AlertDialog
import account.model.AccountAssetsItem
import account.model.DialogDismissListener
import com.calrenia.intl.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class ShowDateDialogListener(
    private val anchor: View, private val adapter: MineAdapter,
    private val item: AccountAssetsItem, private val extraView: View
) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        AlertDialog.Builder(v.context).apply {
            setCancelable(false)
            // item.initDate fills the string's format argument; the text comes from the anchor's
            // resources, while the builder uses the clicked view's context.
            setMessage(anchor.context.resources.getString(R.string.mine_dialog_date, item.initDate))
            setPositiveButton(R.string.mine_dialog_button_desc, DialogDismissListener)
            show()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
