/*
 * Tests SettingActivity and its sub-screens against BackendStub, with ANDROID_ID fixed before each
 * test. Rows are read and tapped by their tv_name text among the RecyclerView's attached children.
 * Every tap idles the main looper, so the next list or started activity is ready. Each test
 * compares row labels before and after login, or opens a sub-screen and goes back. It then checks
 * the started page id, the "setting" preferences, LiveEventBus posts, the stub's user JSON or the
 * AccountRepository session.
 */
package com.calrenia.intl.main.setting

import com.calrenia.intl.launch
import com.calrenia.intl.mobileLogin
import com.calrenia.intl.endTest
import com.calrenia.intl.waitFor
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrenia.intl.R
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendStub
import trade.login.model.AccountRepository

/** The settings screen and its sub-screens, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {

    private val stub = BackendStub.shared()
    /**
     * Read from Koin's global context on each access, so the repository is fetched after login and
     * logout have run.
     */
    private val repo get() = GlobalContext.get().get<AccountRepository>()

    @Before
    fun setUp() {
        stub.reset()
        // A fixed ANDROID_ID gives every run the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
    }

    @After
    fun tearDown() = endTest()

    private fun SettingActivity.rows(): RecyclerView = findViewById(R.id.rv_setting)

    /**
     * Only attached children are read, and rows without a tv_name are skipped, so the labels are
     * those of laid-out rows in screen order.
     */
    private fun RecyclerView.texts() = (0 until childCount).map { getChildAt(it) }
        .mapNotNull { it.findViewById<TextView>(R.id.tv_name)?.text?.toString() }

    /**
     * Throws if no attached row has that label.
     */
    private fun RecyclerView.click(name: String) {
        (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_name)?.text == name }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rows_dependOnLogin() {
        val guest = launch(SettingActivity::class.java)
        assertEquals(listOf("语言", "协议与声明", "关于我们", "测试环境"), guest.rows().texts())
        mobileLogin()
        val user = launch(SettingActivity::class.java)
        // Logging in adds the account-and-security row in front of the four guest rows.
        assertEquals(listOf("账户与安全", "语言", "协议与声明", "关于我们", "测试环境"), user.rows().texts())
        user.rows().click("账户与安全")
        // Opening account and security replaces the list with three rows; the poll waits for the
        // new list.
        waitFor { user.rows().texts().size == 3 }
        assertEquals(listOf("修改登录密码", "修改交易密码", "交易账号"), user.rows().texts())
    }

    @Test
    fun agreementAndAccountRowsOpenTheirPages_aboutShowsVersion() {
        mobileLogin()
        val activity = launch(SettingActivity::class.java)
        activity.rows().click("协议与声明")
        activity.rows().click("用户服务协议")
        assertEquals("ces/protocols/userService", shadowOf(activity).nextStartedActivity.getStringExtra("circus.pageId"))
        // Going back restores the main list, so the next tap finds its rows by label.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        activity.rows().click("账户与安全")
        waitFor { activity.rows().texts().size == 3 }
        activity.rows().click("修改登录密码")
        assertEquals("df/account/loginpwdmodify", shadowOf(activity).nextStartedActivity.getStringExtra("circus.pageId"))
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        activity.rows().click("关于我们")
        assertEquals("版本 1.0.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun languageChange_savesPostsAndTellsServer() {
        mobileLogin()
        val posted = mutableListOf<Any>()
        // Collects every value posted on this key while the test runs.
        LiveEventBus.get<Any>("languageChangeMain").observeForever { posted += it }
        val activity = launch(SettingActivity::class.java)
        activity.rows().click("语言")
        activity.rows().click("繁體中文")
        val sp = RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
        assertEquals("traditional", sp.getString("language", ""))
        assertEquals(listOf<Any>("traditional"), posted)
        // Labels are shown again in traditional script at once.
        assertEquals(listOf("賬戶與安全", "語言"), activity.rows().texts().take(2))
        // The server is told asynchronously; the stub's user u1002 records the language when the
        // request arrives.
        waitFor { stub.userById("u1002")!!.get("language").asString == "traditional" }
    }

    @Test
    fun logout_clearsSession() {
        mobileLogin()
        val activity = launch(SettingActivity::class.java)
        activity.findViewById<TextView>(R.id.button_logout).performClick()
        waitFor { activity.isFinishing }
        assertFalse(repo.isMobileLoggedIn())
        // Logout leaves the token as an empty string.
        assertEquals("", repo.token)
    }

    @Test
    fun testScreen_writesEnvType() {
        val activity = launch(SettingActivity::class.java)
        activity.rows().click("测试环境")
        activity.rows().click("uat")
        val sp = RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
        // The test-environment choice is stored under env_type in the "setting" preferences.
        assertEquals("uat", sp.getString("env_type", ""))
    }
}
