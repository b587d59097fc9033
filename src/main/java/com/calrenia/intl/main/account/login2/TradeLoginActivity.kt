/*
 * Reads a trade account from a text field and, if it is non-blank after trimming, opens the trade
 * login sheet with that account. The screen closes either from the close button or when true
 * arrives on the trade-account-login bus channel.
 */
package com.calrenia.intl.main.account.login2

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.calrenia.intl.R
import com.jeremyliao.liveeventbus.LiveEventBus
import trade.login.model.LoginType

/**
 * Route "/main/tradeLogin", for a user with no bound trade account: the account is typed here and the
 * trade login sheet takes the password; a successful login closes the screen.
 */
class TradeLoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_login)
        val etAccount = findViewById<EditText>(R.id.et_trade_account)
        findViewById<View>(R.id.ib_close).setOnClickListener { finish() }
        findViewById<View>(R.id.button_next).setOnClickListener {
            val account = etAccount.text.toString().trim()
            // A blank or whitespace-only entry does nothing, so the sheet never opens without an
            // account.
            if (account.isNotEmpty()) {
                TradeLoginDialogFragment.newInstance(account).show(supportFragmentManager, "TradeLoginDialogFragment")
            }
        }
        // Passing this activity as owner ties the subscription to its lifecycle. A false value
        // leaves the screen open.
        LiveEventBus.get(LoginType.tradeAccountLogin, Boolean::class.java).observe(this) { if (it) finish() }
    }
}
