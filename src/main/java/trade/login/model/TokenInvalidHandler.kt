/*
 * Reacts to token-invalid events by wiping the session and asking the user where to go next.
 * observeTokenInvalid registers a lifecycle-free observer on the "token_invalid" channel. Each
 * String event clears the repository session and then shows a non-cancelable dialog over the
 * tracked activity, with the event text as the message. Cancel routes to main, and OK routes to
 * main and then to the phone login. Calling observeTokenInvalid more than once adds another
 * observer, so each event would be handled once per call.
 */
package trade.login.model

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.di.ActivityTracker
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calrenia.intl.R

class TokenInvalidHandler(
    private val activityProvider: ActivityTracker,
    private val accountRepo: AccountRepository,
) {

    fun observeTokenInvalid() {
        LiveEventBus.get("token_invalid", String::class.java)
            .observeForever(object : Observer<String> {
                override fun onChanged(t: String) {
                    // The session is cleared before the activity lookup, so it is wiped even when
                    // no dialog can be shown.
                    accountRepo.clearSession()
                    showAlertDialog(t)
                }
            })
    }

    private fun showAlertDialog(message: String) {
        // When no activity is tracked, nothing is shown.
        val act = activityProvider.activity
        act?.let {
            // Because the dialog is not cancelable, it closes only through one of the two buttons,
            // and each button navigates.
            val alertDialog = AlertDialog.Builder(act)
                .setTitle(R.string.title_home)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(
                    R.string.dialog_button_cancel,
                    HomeNavigationListener(act)
                )
                .setPositiveButton(
                    R.string.dialog_button_ok,
                    LoginNavigationListener(act)
                )

            alertDialog.show()
        }
    }

    class HomeNavigationListener(val activity: AppCompatActivity) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            ARouter.getInstance().build("/main/main").navigation(activity)
        }

    }

    class LoginNavigationListener(val activity: AppCompatActivity) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            ARouter.getInstance().build("/main/main").navigation(activity)
            // The login screen is started after main, so it ends up on top of it.
            ARouter.getInstance().build("/main/mobileTelLogin").navigation(activity)
        }

    }
}
