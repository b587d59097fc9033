/*
 * Shows a modal message dialog with optional tips and confirm and cancel buttons. The setters only
 * store text and listeners in fields. onCreate inflates the layout, looks up the views, copies the
 * stored texts onto them and then wires the clicks, in that order. Texts must therefore be set
 * before the dialog is first shown, because later setter calls do not update the views.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.calrenia.intl.R

/**
 * A null context throws NullPointerException here.
 */
class CommonDialog(context: Context?) : Dialog(context!!, R.style.CommonDialog) {

    private var confirmButton: TextView? = null
    var cancelButton: TextView? = null
        private set
    var splitLine: View? = null
        private set
    private var messageView: TextView? = null
    private var tipsView: TextView? = null

    private var message: String? = null
    private var tips: String? = null
    private var confirmText: String? = null
    private var cancelText: String? = null

    private var cancelListener: CancelListener? = null
    private var confirmListener: ConfirmListener? = null


    /**
     * A null text keeps any earlier text, or else the layout's own label, but the listener is
     * replaced even by null.
     */
    fun setConfirm(text: String?, listener: ConfirmListener?) {
        text?.run { confirmText = this }
        confirmListener = listener

    }

    fun setCancel(text: String?, listener: CancelListener?) {
        text?.run { cancelText = this }
        cancelListener = listener

    }

    /**
     * Needs onCreate to have run first, or the still-null views throw.
     */
    fun hideCancel() {
        splitLine!!.run { visibility = View.GONE }
        cancelButton!!.run { visibility = View.GONE }
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setTips(tips: String?) {
        this.tips = tips
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_dialog)
        setCanceledOnTouchOutside(false)

        bindViews()
        bindTexts()
        bindListeners()
    }

    private fun bindTexts() {
        // Only the tips view may be missing; a null view for any other text throws.
        tips?.run { tipsView?.text = this }
        message?.run { messageView!!.text = this }
        confirmText?.run { confirmButton!!.text = this }
        cancelText?.run { cancelButton!!.text = this }
    }

    private fun bindViews() {
        confirmButton = findViewById(hk.com.dfzq.dfhqcf.R.id.tv_confirm)
        cancelButton = findViewById(hk.com.dfzq.dfhqcf.R.id.tv_cancel)
        tipsView = findViewById(R.id.tv_tips_note)
        messageView = findViewById(R.id.tv_message)
        splitLine = findViewById(R.id.view_split_line)
    }

    private fun bindListeners() {
        // A click only notifies the listener, so the dialog stays open unless that listener
        // dismisses it.
        confirmButton!!.setOnClickListener {
            confirmListener?.onConfirm()
        }
        cancelButton!!.setOnClickListener {
            cancelListener?.onCancel()
        }
    }


    interface ConfirmListener {
        fun onConfirm()
    }

    interface CancelListener {
        fun onCancel()
    }
}
