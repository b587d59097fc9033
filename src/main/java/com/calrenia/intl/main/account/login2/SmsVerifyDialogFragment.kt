/*
 * Bottom sheet for the SMS step: it reads the step-1 result from its arguments, starts the resend
 * countdown on a fresh start, passes typed codes and button presses to SmsVerifyViewModel, and
 * maps the view model's named events to alerts, web pages, device binding or closing. Alerts from
 * showMsg call viewModel.nextStep when closed, so the flow moves on only after the user dismisses
 * each message.
 */
package com.calrenia.intl.main.account.login2

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.common.util.handleException
import app.data.model.openH5App
import app.progress.dismissProgressFromFragment
import app.progress.showProgressFromFragment
import com.calrenia.andbox.NamedValueEventObserver
import com.calrenia.andbox.ValueEventObserver
import com.calrenia.intl.R
import com.calrenia.intl.main.account.TradeLoginStep1BO
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The SMS step of trade login (busi_code 2105): the code sent to the account's mobile, then step 2 and, when the
 * device must be bound, step 3.
 */
class SmsVerifyDialogFragment : BottomSheetDialogFragment() {

    private val viewModel by viewModel<SmsVerifyViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_sms_verify, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Not cancelable, so back or an outside touch cannot skip the step; only the close button
        // and the event handlers below end it.
        isCancelable = false
        // Read again on every view creation, since the arguments survive recreation; a missing
        // step1BO makes the cast throw.
        viewModel.step1BO = requireArguments().getSerializable("step1BO") as TradeLoginStep1BO
        view.findViewById<TextView>(R.id.tv_mobile).text = viewModel.step1BO.mobileTel
        // Started only when savedInstanceState is null, so recreating the view does not restart
        // the countdown.
        if (savedInstanceState == null) viewModel.startTimer()
        view.findViewById<EditText>(R.id.et_sms_code).addTextChangedListener(object : TextWatcher {
            // Every edit passes the whole current text, empty when cleared, to the view model.
            override fun afterTextChanged(s: Editable?) = viewModel.inputVerifyCode(s?.toString() ?: "")
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        val tvResend = view.findViewById<TextView>(R.id.tv_resend)
        tvResend.setOnClickListener { viewModel.sendSms() }
        view.findViewById<View>(R.id.button_login).setOnClickListener { viewModel.login() }
        view.findViewById<View>(R.id.ib_close).setOnClickListener { dismiss() }
        viewModel.resendEnable.observe(viewLifecycleOwner) { tvResend.isEnabled = it }
        // The label is the resend text followed by the countdown value.
        viewModel.countDown.observe(viewLifecycleOwner) { tvResend.text = getString(R.string.sms_resend) + it }
        viewModel.loginEnable.observe(viewLifecycleOwner) { view.findViewById<View>(R.id.button_login).isEnabled = it }
        // Uses the activity's shared progress dialog through the fragment helpers.
        viewModel.progress.observe(viewLifecycleOwner) { if (it) showProgressFromFragment(this) else dismissProgressFromFragment(this) }
        viewModel.error.observe(viewLifecycleOwner, ValueEventObserver<Exception> { handleException(it) })
        // Each name expects its value in a fixed type: SHOW_MSG and PWD_WILL_OVERDUE a String,
        // SMS_VERIFY_ERROR an Int; any other type makes the cast throw.
        viewModel.loginEvent.observe(viewLifecycleOwner, NamedValueEventObserver<Any> { event, value ->
            when (event) {
                SmsVerifyViewModel.SHOW_MSG -> showMsg(value as String)
                // next is false so the sheet stays open for another try; the Int fills the
                // string's placeholder.
                SmsVerifyViewModel.SMS_VERIFY_ERROR -> showMsg(getString(R.string.sms_verify_error, value as Int), false)
                SmsVerifyViewModel.PWD_OVERDUE -> showMsg(getString(R.string.dialog_trade_pwd_overdue_msg))
                SmsVerifyViewModel.PWD_WILL_OVERDUE -> showMsg(getString(R.string.dialog_trade_pwd_will_overdue_msg, value as String))
                // Device binding starts directly, with no message first.
                SmsVerifyViewModel.BIND_DEVICE -> viewModel.bindDevice()
                SmsVerifyViewModel.PWD_NOT_SET -> {
                    // Opens the password page through openH5App, then closes the sheet.
                    openH5App("df/account/tradepwdreset")
                    dismiss()
                }
                SmsVerifyViewModel.TRADE_ACCOUNT_LOCKED -> AlertDialog.Builder(requireContext())
                    .setCancelable(false)
                    .setTitle(R.string.dialog_trade_account_locked_title)
                    .setMessage(R.string.dialog_trade_account_locked_msg)
                    .setPositiveButton(R.string.dialog_trade_account_locked_unlock_btn) { _, _ ->
                        openH5App("df/account/tradeaccountunlock")
                    }
                    .setNegativeButton(R.string.dialog_button_cancel, null)
                    .setOnDismissListener { dismiss() }
                    .show()
                SmsVerifyViewModel.LOGIN_SUCCESS -> dismiss()
            }
        })
    }

    /**
     * A message closes into the next step (login succeeds when step 2 or 3 said so), except a wrong code, which
     * lets the user type again.
     */
    private fun showMsg(msg: String, next: Boolean = true) {
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.text_tips)
            .setMessage(msg)
            .setPositiveButton(R.string.button_confirm, null)
            .setOnDismissListener { if (next) viewModel.nextStep() }
            .show()
    }

    companion object {
        fun newInstance(bo: TradeLoginStep1BO) = SmsVerifyDialogFragment().apply {
            // The key must match the one read in onViewCreated; the arguments carry the step-1
            // result across recreation.
            arguments = Bundle().apply { putSerializable("step1BO", bo) }
        }
    }
}
