/*
 * Runs the account login screens and AccountRepository against BackendStub, whose data the tests
 * both read and edit. Each test resets the stub and logs in by mobile, through the screen or
 * mobileLogin. It then drives the trade login sheet, the SMS dialog or AccountLoginFlowImpl on a
 * bare AppCompatActivity. Replies arrive off the main thread, so the tests wait with waitFor.
 * Results are read back from the repository, SessionStore, the stub's data and the dialogs or
 * toasts shown.
 */
package com.calrenia.intl.main.account

import com.calrenia.intl.launch
import com.calrenia.intl.mobileLogin
import com.calrenia.intl.endTest
import com.calrenia.intl.waitFor
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.core.DeviceInfo
import app.net.client.SessionStore
import app.net.client.UserState
import com.calrenia.intl.main.account.login1.MobileTelLoginActivity
import com.calrenia.intl.main.account.login2.SmsVerifyDialogFragment
import com.calrenia.intl.main.account.login2.TradeLoginDialogFragment
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendStub
import trade.login.model.AccountLoginFlowImpl
import trade.login.model.AccountRepository

/** Mobile login, trade login (sheet, SMS step, each busi_code branch), token expiry and the login flow, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountLoginTest {

    /**
     * One stub instance serves the whole run, which is why setUp resets it.
     */
    private val stub = BackendStub.shared()
    /**
     * A getter, not a stored value: each test's application starts a new Koin graph, so the
     * repository is looked up on every use.
     */
    private val repo get() = GlobalContext.get().get<AccountRepository>()

    @Before
    fun setUp() {
        stub.reset()
        // Gives code that reads ANDROID_ID a value; the device id compared with trustedDevices
        // below is read through DeviceInfo.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
    }

    @After
    fun tearDown() = endTest()

    /** The alert on screen; the progress dialog may show after it (it appears 500 ms late), so not just the latest. */
    private fun alert() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Finds the trade account with that clientId in the stub data; first throws if there is none.
     */
    private fun account(clientId: String): JsonObject =
        stub.data.getAsJsonArray("tradeAccounts").map { it.asJsonObject }.first { it.get("clientId").asString == clientId }

    @Test
    fun mobileLogin_wrongPasswordThenRight() {
        val results = mutableListOf<Boolean>()
        // Records each value posted on "mobile_tel_login".
        LiveEventBus.get("mobile_tel_login", Boolean::class.java).observeForever { results += it }
        val controller = Robolectric.buildActivity(MobileTelLoginActivity::class.java).setup()
        val activity = controller.get()
        // An empty form is rejected with a toast.
        activity.findViewById<TextView>(com.calrenia.intl.R.id.button_login).performClick()
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(com.calrenia.intl.R.id.et_mobile).setText("13800000002")
        activity.findViewById<EditText>(com.calrenia.intl.R.id.et_password).setText("wrong")
        activity.findViewById<TextView>(com.calrenia.intl.R.id.button_login).performClick()
        // The wrong password comes back as an error toast, and the session stays logged out.
        waitFor { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        assertFalse(repo.isMobileLoggedIn())

        activity.findViewById<EditText>(com.calrenia.intl.R.id.et_password).setText("pass1002")
        activity.findViewById<TextView>(com.calrenia.intl.R.id.button_login).performClick()
        // The successful login finishes the screen. It was built here rather than with launch, so
        // its controller is destroyed by hand.
        waitFor { activity.isFinishing }
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // One post, true: the failed attempt posted nothing on the bus.
        assertEquals(listOf(true), results)
        assertEquals(UserState.LEVEL1, repo.session.userState)
        assertEquals("u1002", repo.accountInfo.uid)
        assertEquals("13800000002", runBlocking { repo.lastLoginMobileTel() })
        // The token the repository keeps is one the stub issued and still lists.
        assertTrue(stub.data.getAsJsonObject("tokens").has(repo.token))
    }

    @Test
    fun tradeLogin_smsWrongThenRightCode_bindsDeviceAndLiftsToLevel2() {
        mobileLogin("13800000002", "pass1002")
        val activity = launch(AppCompatActivity::class.java)
        // Client 10001's device is not trusted yet, so the right password leads on to the SMS
        // step.
        TradeLoginDialogFragment.newInstance("10001").show(activity.supportFragmentManager, "t")
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("t") as DialogFragment
        sheet.requireView().findViewById<EditText>(com.calrenia.intl.R.id.et_password).setText("123456")
        sheet.requireView().findViewById<TextView>(com.calrenia.intl.R.id.button_login).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("SmsVerifyDialogFragment") != null }
        val sms = activity.supportFragmentManager.findFragmentByTag("SmsVerifyDialogFragment") as SmsVerifyDialogFragment
        // single requires exactly one stored SMS code, the one issued for this attempt.
        val code = stub.data.getAsJsonObject("smsCodes").entrySet().single().value.asJsonObject.get("code").asString
        val input = sms.requireView().findViewById<EditText>(com.calrenia.intl.R.id.et_sms_code)

        // A wrong code raises an alert with the attempts left; clicking its positive button closes
        // it before the retry.
        input.setText("000000")
        sms.requireView().findViewById<TextView>(com.calrenia.intl.R.id.button_login).performClick()
        waitFor { alert()?.isShowing == true }
        assertEquals("验证码错误，还可尝试2次", alert()!!.message())
        alert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        input.setText(code)
        sms.requireView().findViewById<TextView>(com.calrenia.intl.R.id.button_login).performClick()
        // The right code completes trade login, and the stub now lists this device as trusted for
        // the account.
        waitFor { repo.isTradeLoggedIn() }
        assertTrue(account("10001").getAsJsonArray("trustedDevices").any { it.asString == DeviceInfo.getInstance().deviceId })
    }

    /** Step-1 branches; a trusted device skips the SMS step. */
    @Test
    fun tradeLogin_branchesByBusiCode() {
        mobileLogin("91230003", "pass1003", "852")
        // Trusting this device on the three accounts skips the SMS step, so each attempt ends at
        // the alert for its busi_code branch.
        listOf("20001", "20002", "20003").forEach {
            account(it).getAsJsonArray("trustedDevices").add(DeviceInfo.getInstance().deviceId)
        }
        val activity = launch(AppCompatActivity::class.java)
        // The clientId is used as the fragment tag, so an earlier attempt's sheet is never found
        // instead.
        fun attempt(clientId: String): String {
            TradeLoginDialogFragment.newInstance(clientId).show(activity.supportFragmentManager, clientId)
            shadowOf(Looper.getMainLooper()).idle()
            val sheet = activity.supportFragmentManager.findFragmentByTag(clientId) as DialogFragment
            sheet.requireView().findViewById<EditText>(com.calrenia.intl.R.id.et_password).setText("123456")
            sheet.requireView().findViewById<TextView>(com.calrenia.intl.R.id.button_login).performClick()
            waitFor { alert()?.isShowing == true }
            val dialog = alert()!!
            // Dismissing the alert means the next attempt's alert is the last one showing.
            return dialog.message().also { dialog.dismiss() }
        }
        assertEquals("您的交易密码将于5天后过期，请尽快修改。", attempt("20001"))
        assertEquals("您的交易密码已过期，请修改密码后再登录。", attempt("20002"))
        assertEquals("密码错误次数过多，交易账户已被锁定。", attempt("20003"))
        assertEquals("交易账号不存在", attempt("10001"))
        shadowOf(Looper.getMainLooper()).idle()
        // Only the expiring password logs in.
        assertTrue(repo.isTradeLoggedIn())
    }

    /** Without bound accounts trade login goes to the "/main/tradeLogin" route; with one, the flow shows the sheet. */
    @Test
    fun loginFlow_picksRouteOrSheetByBoundAccounts() {
        mobileLogin("13800000001", "pass1001")
        // This user has no bound trade account, so getTradeLoginType posts TRADE_LOGIN.
        val viewModel = GlobalContext.get().get<AccountViewModel>()
        var name = ""
        viewModel.loginType.observeForever { name = it.name }
        viewModel.getTradeLoginType()
        // loginType is posted asynchronously, so waitFor runs until a name arrives.
        waitFor { name.isNotEmpty() }
        assertEquals(AccountViewModel.TRADE_LOGIN, name)

        // Logging in again as u1002, whose account 10001 is bound, makes the flow show the sheet
        // for that account.
        mobileLogin("13800000002", "pass1002")
        val activity = launch(AppCompatActivity::class.java)
        AccountLoginFlowImpl(activity, repo).requireTradeLogin { }
        waitFor { activity.supportFragmentManager.findFragmentByTag("TradeLoginDialogFragment") != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("TradeLoginDialogFragment")!!
        assertEquals("10001", sheet.requireView().findViewById<TextView>(com.calrenia.intl.R.id.tv_trade_account).text.toString())
    }

    @Test
    fun tokenExpiry_clearsSessionAndAsksToLogIn() {
        mobileLogin("13800000002", "pass1002")
        // Setting the stored token's expires to 0 makes the next request with it fail as token
        // invalid.
        stub.data.getAsJsonObject("tokens").getAsJsonObject(repo.token).addProperty("expires", 0)
        val flowActivity = launch(AppCompatActivity::class.java)
        // startTradeLogin makes a request with the expired token. The reply clears the session in
        // the repository and SessionStore, and an alert asks the user to log in.
        AccountLoginFlowImpl(flowActivity, repo).startTradeLogin()
        waitFor { !repo.isMobileLoggedIn() }
        // The cleared token is the empty string, not null.
        assertEquals("", GlobalContext.get().get<SessionStore>().token)
        waitFor { alert()?.isShowing == true }
        assertEquals("token invalid", alert()!!.message())
    }
}
