/*
 * Runs the trade-account login as a bottom sheet. It shows the client id from its arguments and
 * passes password edits, show/hide taps and login taps to TradeLoginViewModel. The view model's
 * LiveData streams drive the UI back: the password icon and masking, whether the login button is
 * enabled, the progress indicator, errors, and named login events. Those events open a message
 * dialog, the SMS verification dialog or a locked-account dialog. The message and locked dialogs
 * call sendLoginResult when dismissed.
 */
package com.calrenia.intl.main.account.login2

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.common.util.AppUtils
import app.common.util.LanguageUtil
import app.common.util.handleException
import app.data.model.openH5App
import app.inject.modules.CacheKeys
import app.progress.dismissProgressFromFragment
import app.progress.showProgressFromFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrenia.andbox.NamedValueEventObserver
import com.calrenia.andbox.ValueEventObserver
import com.calrenia.intl.R
import com.calrenia.intl.main.account.TradeLoginStep1BO
import com.calrenia.third.DataCollector
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Build it through newInstance so the clientId argument is present; without that argument
 * onViewCreated uses an empty account.
 */
class TradeLoginDialogFragment : BottomSheetDialogFragment() {

    private val viewModel by viewModel<TradeLoginViewModel>()

    private val dataCollector by inject<DataCollector>()

    /**
     * Settings preferences are read here only to choose the language variant of the novice guide
     * page.
     */
    private val settingsSP by inject<SharedPreferences>(CacheKeys.settingKey)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Touches outside the sheet do not cancel it. The close button and the login-flow events
        // dismiss it instead.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_trade_account_login, container, false)
    }

    override fun onDestroyView() {
        // This runs before super.onDestroyView while the view still exists, because requireView
        // throws once it is gone.
        val et = requireView().findViewById<AppCompatEditText>(R.id.et_password)
        AppUtils.hideKeyboard(et)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes an empty string, which is stored in the view model and
        // displayed unchanged.
        val clientId = arguments?.getString("clientId") ?: ""
        viewModel.tradeAccount = clientId
        requireView().findViewById<AppCompatTextView>(R.id.tv_trade_account).text = clientId
        requireView().findViewById<AppCompatImageView>(R.id.iv_show_pwd).setOnClickListener {
            viewModel.toggleShowPwd()
        }
        val etPassword = requireView().findViewById<AppCompatEditText>(R.id.et_password)
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // This fires on every edit, including setText("") from the clear icon, so the view
            // model always sees the current password. The clear icon is shown only while the text
            // is non-empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val password = s?.toString() ?: ""
                viewModel.inputPassword(password)
                val ivClearPwd = requireView().findViewById<AppCompatImageView>(R.id.iv_clear_pwd)
                ivClearPwd.visibility = if (password.isEmpty()) View.GONE else View.VISIBLE
            }
        })
        requireView().findViewById<AppCompatTextView>(R.id.button_login).setOnClickListener {
            // The result of login is not returned here. It arrives through the observers
            // registered in observeEvent.
            viewModel.login()
            dataCollector.trackEvent(requireContext(), "trad_login_confirm")
        }
        requireView().findViewById<ImageButton>(R.id.ib_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_clear_pwd).setOnClickListener {
            requireView().findViewById<AppCompatEditText>(R.id.et_password).setText("")
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_forget_pwd).setOnClickListener {
            openH5App("df/account/tradepwdreset")
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_novice_guide).setOnClickListener {
            // Only the value "traditional" selects the _hk page; every other language gets the
            // default guide page.
            if (LanguageUtil.getLanguage(settingsSP) == "traditional") {
                openH5App("gj/account/goldin_hk")
            } else {
                openH5App("gj/account/goldin")
            }
        }
        observeEvent()
        dataCollector.trackEvent(requireContext(), "trad_login_start")
    }

    private fun observeEvent() {
        // These observers use the fragment itself as lifecycle owner, so they can run while the
        // view is null. That is why the view lookups use safe calls.
        viewModel.showPwd.observe(this) { show ->
            val ivResId = if (show) {
                R.drawable.ic_login_pwd_nonsec
            } else {
                R.drawable.ic_login_pwd_sec
            }
            val ivShowPwd = view?.findViewById<AppCompatImageView>(R.id.iv_show_pwd)
            ivShowPwd?.setImageResource(ivResId)
            val etPassword = view?.findViewById<AppCompatEditText>(R.id.et_password)
            etPassword?.apply {
                transformationMethod = if (show) {
                    HideReturnsTransformationMethod.getInstance()
                } else {
                    PasswordTransformationMethod.getInstance()
                }
                // Swapping the transformation method resets the cursor, so it is moved back to the
                // end. For example, with "abc" entered, the selection becomes 3.
                val length = text?.length ?: 0
                setSelection(length)
            }
        }
        // Exceptions published by the view model are handed to handleException.
        viewModel.error.observe(this, ValueEventObserver<Exception> { handleException(it) })
        viewModel.isLoginEnabled.observe(this) { enabled ->
            val buttonLogin = view?.findViewById<AppCompatTextView>(R.id.button_login)
            buttonLogin?.isEnabled = enabled
        }
        // Login flow events: the name selects the reaction, the value carries its payload
        viewModel.tradeLoginEvent.observe(this, NamedValueEventObserver { event, value ->
            when (event) {
                "show_msg" -> {
                    // The payload is cast to String; any other type would throw
                    // ClassCastException.
                    value as String
                    showMsg(value)
                }
                "pwd_will_overdue" -> {
                    value as String
                    // The payload is formatted into the resource string as its argument.
                    showMsg(getString(R.string.dialog_trade_pwd_will_overdue_msg, value))
                }
                "pwd_overdue" -> showMsg(getString(R.string.dialog_trade_pwd_overdue_msg))
                "login_success" -> dismiss()
                "bind_device" -> {
                    value as TradeLoginStep1BO
                    // The SMS dialog receives the step-one result and is shown on the parent
                    // fragment manager. It therefore stays up after this sheet dismisses itself.
                    val dialog = SmsVerifyDialogFragment.newInstance(value)
                    dialog.show(parentFragmentManager, SmsVerifyDialogFragment::class.java.simpleName)
                    dismiss()
                }
                "pwd_failed_over_limit" -> showPwdLocked()
            }
        })
        // A true value shows the shared progress indicator and a false value removes it.
        viewModel.progress.observe(this) { visible ->
            if (visible) {
                showProgressFromFragment(this)
            } else {
                dismissProgressFromFragment(this)
            }
        }
    }

    /**
     * Shows a non-cancelable tips dialog. Its confirm button only closes the dialog, and the
     * dismiss listener then reports through sendLoginResult.
     */
    private fun showMsg(msg: String) {
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.text_tips)
            .setMessage(msg)
            .setPositiveButton(R.string.button_confirm, null)
            .setOnDismissListener {
                viewModel.sendLoginResult()
            }
            .show()
    }

    /**
     * Both buttons close this non-cancelable dialog, so sendLoginResult runs on either choice. The
     * unlock button also opens the unlock page and records an analytics event.
     */
    private fun showPwdLocked() {
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.dialog_trade_account_locked_title)
            .setMessage(R.string.dialog_trade_account_locked_msg)
            .setPositiveButton(R.string.dialog_trade_account_locked_unlock_btn) { _, _ ->
                openH5App("df/account/tradeaccountunlock")
                dataCollector.trackEvent(requireContext(), "trad_login_unlock")
            }
            .setNegativeButton(R.string.dialog_button_cancel, null)
            .setOnDismissListener {
                viewModel.sendLoginResult()
            }
            .show()
    }

    companion object {

        /**
         * The client id travels in the arguments Bundle, so it is still available when the system
         * recreates the fragment.
         */
        fun newInstance(clientId: String): TradeLoginDialogFragment {
            val args = Bundle()
            args.putString("clientId", clientId)
            val fragment = TradeLoginDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
