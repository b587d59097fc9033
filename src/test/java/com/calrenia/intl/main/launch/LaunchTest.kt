package com.calrenia.intl.main.launch

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import com.calrenia.circus.WebAppActivity
import com.calrenia.intl.R
import com.calrenia.intl.ShadowDexFile
import com.calrenia.intl.main.launch.guide.GuideFragment
import com.calrenia.intl.main.main.MainActivity
import com.google.gson.JsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendStub
import java.time.Duration

/** The launch flow against the stand-in: privacy consent, permission prompt, guide once per version, startup image. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class])
class LaunchTest {

    private val stub = BackendStub.shared()
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("launch", 0)

    @Before
    fun setUp() = stub.reset()

    @After
    fun tearDown() = stopKoin()

    private fun waitFor(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun start(privacy: Boolean = false, permission: Boolean = false, version: Long = 0): Activity {
        prefs.edit().putBoolean("privacy_status", privacy).putBoolean("is_permission_confirmed", permission)
            .putLong("app_ver_code", version).apply()
        return Robolectric.buildActivity(LaunchActivity::class.java).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun Activity.page(): Fragment =
        ((this as LaunchActivity).supportFragmentManager.findFragmentById(R.id.launch_nav_host) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    private fun Activity.started(): List<String> =
        generateSequence { shadowOf(this).nextStartedActivity }.map { it.component!!.className }.toList()

    @Test
    fun firstStart_privacyLinksAndAgree_recordsConsentThenAsksPermission() {
        val activity = start()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val text = texts(dialog.window!!.decorView).first { it.text is Spanned }.text as Spanned
        assertEquals(listOf("《用户服务协议》", "《隐私政策》", "《风险披露声明》", "《免责声明》"),
            text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
                .map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { prefs.getBoolean("privacy_status", false) }
        val agreement = stub.data.getAsJsonObject("launch").getAsJsonArray("agreements").single().asJsonObject
        assertEquals("service,privacy,riskDisclosure,disclaimer", agreement.get("type").asString)
        assertTrue(activity.page().childFragmentManager.findFragmentByTag("permission") is DialogFragment)
    }

    @Test
    fun privacyDisagree_closesWithoutConsent() {
        val activity = start()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(prefs.getBoolean("privacy_status", false))
        assertEquals(0, stub.data.getAsJsonObject("launch").getAsJsonArray("agreements").size())
    }

    @Test
    fun permissionConfirm_storesFlagAndOpensGuideOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        val activity = start(privacy = true)
        val permission = activity.page().childFragmentManager.findFragmentByTag("permission") as DialogFragment
        (permission.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.page() is GuideFragment }
        assertTrue(prefs.getBoolean("is_permission_confirmed", false))

        val guide = activity.page().requireView()
        val pager = guide.findViewById<ViewPager2>(R.id.vp_guide)
        val end = guide.findViewById<AppCompatButton>(R.id.btn_guide_end)
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(3, guide.findViewById<LinearLayout>(R.id.ll_guide_indicator).childCount)
        assertEquals(View.GONE, end.visibility)
        pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, end.visibility)
        end.performClick()
        assertEquals(1L, prefs.getLong("app_ver_code", 0))
        assertEquals(listOf(MainActivity::class.java.name), activity.started())
        assertTrue(activity.isFinishing)

        // The stored version leads the next start past the guide, to the home path.
        assertTrue(start(privacy = true, permission = true, version = 1).page() is LaunchFragment)
    }

    @Test
    fun startupImage_tapOpensMainThenTheBannerUrl_andNextStartShowsAnother() {
        prefs.edit().putString("last_show_image_id", "b1").apply()
        val activity = start(privacy = true, permission = true, version = 1)
        val image = activity.findViewById<View>(R.id.iv_launch)
        waitFor { image.tag == 123 }
        assertEquals("b2", prefs.getString("last_show_image_id", null))
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.tv_down).visibility)
        image.performClick()
        assertEquals(listOf(MainActivity::class.java.name, WebAppActivity::class.java.name), activity.started())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startupImage_skipOpensMain() {
        val activity = start(privacy = true, permission = true, version = 1)
        waitFor { activity.findViewById<View>(R.id.iv_launch).tag == 123 }
        activity.findViewById<TextView>(R.id.tv_down).performClick()
        assertEquals(listOf(MainActivity::class.java.name), activity.started())
    }

    @Test
    fun noImageInWindow_opensMainAfterTwoSeconds() {
        stub.data.getAsJsonObject("launch").add("startup", JsonArray())
        val activity = start(privacy = true, permission = true, version = 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(activity.started().isEmpty())
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); activity.isFinishing }
        assertEquals(listOf(MainActivity::class.java.name), activity.started())
        assertNotEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.tv_down).visibility)
    }

    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
