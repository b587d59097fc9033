/*
 * A single shared click listener that dismisses the dialog whatever button was pressed.
 */
package account.model

import android.content.DialogInterface

object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(view: DialogInterface, which: Int) {
        view.dismiss()
    }
}
