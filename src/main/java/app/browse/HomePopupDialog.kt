/*
 * Shows a popup that cannot be cancelled, built from a DialogInfoResponse. Tapping the image opens
 * its url as a dfgj deep link or an http(s) page, and the close icon only dismisses. Every
 * dismissal posts the tapId and the last clickAction to the "isClickAd" LiveEventBus channel.
 * bindDialogInfo can run before the dialog is shown; onCreate binds the stored info again once the
 * layout exists.
 */
package app.browse

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import app.common.util.DeepLinkNavigator
import app.data.model.openH5AppByURL
import com.calrenia.intl.R

class HomePopupDialog(context: Context) : Dialog(context, R.style.dialogTypeNoAnim) {
    var dialogInfo = DialogInfoResponse()
    var clickAction = "close"

    fun bindDialogInfo(dialogInfo: DialogInfoResponse) {
        this.dialogInfo = dialogInfo
        // Before setContentView the view is missing, so an early call only stores the info for
        // onCreate to bind later.
        if (findViewById<ImageView>(R.id.iv_popup_img) == null) {
            return
        }
        com.bumptech.glide.Glide.with(context).load(dialogInfo.image).into(findViewById<ImageView>(R.id.iv_popup_img))
        findViewById<ImageView>(R.id.iv_popup_img).setOnClickListener {
            clickAction = "url"
            try {
                val uri = Uri.parse(dialogInfo.url)
                if (uri.scheme == "dfgj") {
                    DeepLinkNavigator.navigateRoot(context, uri)
                } else if (uri.scheme == "https" || uri.scheme == "http") {
                    context.openH5AppByURL(dialogInfo.url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This runs even if parsing or navigation threw, so the popup still closes and reports
            // "url".
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            clickAction = "close"
            dismiss()
        }
    }

    override fun dismiss() {
        // clickAction starts as "close", so a dismissal without any tap reports "close".
        com.jeremyliao.liveeventbus.LiveEventBus.get("isClickAd", DialogStatisticsBean::class.java).post(DialogStatisticsBean(dialogInfo.tapId, clickAction))
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false);
        setCancelable(false)//禁止取消弹框
        setContentView(R.layout.main_popup_dialog)
        // Binds whatever info an earlier bindDialogInfo call stored, now that the views exist.
        bindDialogInfo(dialogInfo)
    }
}
