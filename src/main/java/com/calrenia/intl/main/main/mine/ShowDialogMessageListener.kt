/*
 * On click, logs a module-click event through the adapter's tracker, then shows an alert whose
 * message is a string resource named by the item. The alert cannot be cancelled and closes only
 * through its positive button.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import androidx.appcompat.app.AlertDialog
import account.model.FixedTabItem
import account.model.DialogDismissListener
import com.calrenia.intl.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class ShowDialogMessageListener(
    private val anchor: View, private val adapter: MineAdapter,
    private val item: FixedTabItem
) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // The event is logged before the dialog is built, so it is recorded even when looking up
        // the message throws.
        adapter.getTracker().trackEvent(v.context, "my_modu_clk", mapOf("modu" to "我的定投"))

        // mineInvestUrl must hold a decimal string resource id. toInt throws
        // NumberFormatException otherwise, and getString throws if no such string exists.
        AlertDialog.Builder(anchor.context)
            .setMessage(anchor.context.getString(item.mineInvestUrl.toInt()))
            .setCancelable(false)
            .setPositiveButton(
                anchor.context.getString(R.string.mine_dialog_button_desc),
                DialogDismissListener
            )
            .show()
        // Auto-tracking is reached only if the dialog was shown without an exception.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
