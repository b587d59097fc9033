/*
 * Collects gCode, mobile and password, hands them to the view model, and reacts to its progress,
 * error and outcome events, closing itself on success.
 */
package com.calrenia.intl.main.account.login1

import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.common.util.handleException
import app.progress.dismissProgress
import app.progress.showProgress
import com.calrenia.andbox.NamedValueEventObserver
import com.calrenia.andbox.ValueEventObserver
import com.calrenia.intl.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Route "/main/mobileTelLogin": area code, mobile number and password.
 */
class MobileTelLoginActivity : AppCompatActivity() {

    private val viewModel by viewModel<MobileTelLoginViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_tel_login)
        val etMobile = findViewById<EditText>(R.id.et_mobile)
        // Prefills the last used mobile only while the field is empty, so it never overwrites
        // typed or restored text.
        viewModel.lastMobile.observe(this) { if (etMobile.text.isEmpty()) etMobile.setText(it) }
        findViewById<android.view.View>(R.id.ib_close).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.button_login).setOnClickListener {
            // gCode and mobile are trimmed; the password is sent exactly as typed.
            viewModel.login(
                findViewById<EditText>(R.id.et_gcode).text.toString().trim(),
                etMobile.text.toString().trim(),
                findViewById<EditText>(R.id.et_password).text.toString()
            )
        }
        // ValueEventObserver passes each error only when its markHandled() returns true.
        viewModel.error.observe(this, ValueEventObserver<Exception> { handleException(it) })
        // Shows or dismisses this activity's shared progress dialog.
        viewModel.progress.observe(this) { if (it) showProgress() else dismissProgress() }
        // Any name other than LOGIN_SUCCESS is taken as empty input, the only other name the view
        // model sends.
        viewModel.loginEvent.observe(this, NamedValueEventObserver<Any> { name, _ ->
            if (name == MobileTelLoginViewModel.LOGIN_SUCCESS) finish()
            else Toast.makeText(this, R.string.login_input_empty, Toast.LENGTH_SHORT).show()
        })
    }
}
