/*
 * Checks login state through AccountRepository. When the user is not logged in, it opens a login
 * screen and takes the next result event from LiveEventBus. Trade login is tried only after the
 * mobile check succeeds. The action variants run only on success, and the await variants wrap the
 * callbacks in a CompletableDeferred. The constructor wires the view model's error, login-type and
 * progress streams to error handling, navigation or a dialog, and a progress indicator.
 */
package trade.login.model

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.common.util.handleException
import app.common.util.observeOnce
import app.progress.dismissProgress
import app.progress.showProgress
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calrenia.andbox.NamedValueEventObserver
import com.calrenia.andbox.ValueEventObserver
import com.calrenia.intl.main.account.AccountViewModel
import com.calrenia.intl.main.account.login2.TradeLoginDialogFragment
import kotlinx.coroutines.CompletableDeferred
import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountLoginFlowImpl(private val activity: AppCompatActivity, private val accountRepo: AccountRepository) :
    AccountLoginFlow {

    /**
     * Koin resolves this lazily for the activity, so the first access in init creates it.
     */
    private val viewModel: AccountViewModel by activity.viewModel()

    init {
        viewModel.error.observe(
            activity,
            ValueEventObserver {
                handleException(it)
            }
        )
        // A "trade_login" name opens the trade login screen, and "bind" shows the dialog with the
        // value cast to String; any other name is ignored.
        viewModel.loginType.observe(
            activity,
            NamedValueEventObserver { name, value ->
                when (name) {
                    "trade_login" -> ARouter.getInstance().build(
                        "/main/tradeLogin"
                    ).navigation(activity)
                    "bind" ->
                        TradeLoginDialogFragment.newInstance(value as String)
                            .show(
                                activity.supportFragmentManager,
                                "TradeLoginDialogFragment"
                            )
                }
            }
        )
        viewModel.progress.observe(
            activity,
            Observer<Boolean> { show ->
                if (show) {
                    activity.showProgress()
                } else {
                    activity.dismissProgress()
                }
            }
        )
    }

    /**
     * Mobile login comes first, and a failed mobile login reports false without checking trade
     * login.
     */
    override fun requireTradeLogin(block: (Boolean) -> Unit) =
        requireMobileLogin { success ->
            if (success) {
                if (accountRepo.isTradeLoggedIn()) {
                    block.invoke(true)
                } else {
                    // Without trade login, starts it, then takes the next single
                    // "trade_account_login" event as the result.
                    startTradeLogin()
                    LiveEventBus.get("trade_account_login", Boolean::class.java).observeOnce(
                        FunctionObserver(block)
                    )
                }
            } else {
                block.invoke(false)
            }
        }

    /**
     * A failure is dropped silently, so the block runs only when login succeeds.
     */
    override fun requireMobileLoginAction(block: () -> Unit) {
        requireMobileLogin { success ->
            if (success) {
                block()
            }
        }
    }

    override fun requireTradeLoginAction(block: () -> Unit) {
        requireTradeLogin { success ->
            if (success) {
                block()
            }
        }
    }

    /**
     * Suspends until the callback fires; if no login event ever arrives, this never returns unless
     * the coroutine is cancelled.
     */
    override suspend fun awaitMobileLogin(): Boolean {
        val future = CompletableDeferred<Boolean>()
        requireMobileLogin {
            future.complete(it)
        }
        return future.await()
    }

    override suspend fun awaitTradeLogin(): Boolean {
        val future = CompletableDeferred<Boolean>()
        requireTradeLogin {
            future.complete(it)
        }
        return future.await()
    }

    /**
     * Asks the view model for the login type; its loginType event then drives the navigation set
     * up in init.
     */
    override fun startTradeLogin() = viewModel.getTradeLoginType()

    override fun requireMobileLogin(block: (Boolean) -> Unit) {
        // If the user is already logged in, the answer comes at once on the calling thread;
        // otherwise it comes from the next "mobile_tel_login" event.
        if (accountRepo.isMobileLoggedIn()) {
            block.invoke(true)
        } else {
            ARouter.getInstance().build("/main/mobileTelLogin").navigation(activity)
            // FunctionObserver adapts block to the Observer type the bus expects.
            LiveEventBus.get("mobile_tel_login", Boolean::class.java).observeOnce(
                FunctionObserver(block)
            )
        }
    }
}
