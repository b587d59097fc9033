/*
 * Robolectric tests that drive LaunchActivity, and RouterActivity for deep links, through the
 * launch flow. State is seeded in the "launch" SharedPreferences and in the JSON data of the
 * shared BackendStub. Each test calls start, which writes the privacy, permission and version
 * flags and then launches and idles the main looper, so those flags decide the first screen:
 * privacy dialog, permission dialog, guide or startup image. page reads the destination currently
 * shown by the launch NavHostFragment, and started drains the queued start intents to show where
 * the flow went. setUp resets the backend data and fixes ANDROID_ID before every test, and
 * tearDown calls endTest.
 */
package com.calrenia.intl.main.launch

import com.calrenia.intl.launch
import com.calrenia.intl.endTest
import com.calrenia.intl.waitFor
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.provider.Settings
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
import com.calrenia.intl.router.RouterActivity
import com.google.gson.JsonArray
import com.jeremyliao.liveeventbus.LiveEventBus
import androidx.lifecycle.Observer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import java.util.Locale
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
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

    /**
     * Tests change this stub's data before launching and read it afterwards to see what the app
     * posted, so setUp must reset it for every test.
     */
    private val stub = BackendStub.shared()
    /**
     * A getter, so each use fetches the "launch" preferences from the current test's application
     * rather than keeping one from an earlier run; mode 0 is MODE_PRIVATE.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("launch", 0)

    @Before
    fun setUp() {
        // The reset must come before any launch so each test starts from the stub's default data;
        // privacyDisagree depends on this when it expects zero agreements.
        stub.reset()
        // Writes a fixed ANDROID_ID into Robolectric's secure settings, so any code that reads the
        // device id gets the same value in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
    }

    @After
    fun tearDown() = endTest()

    /**
     * The defaults describe a first start: no consent, no permission and stored version 0, which
     * leads to the privacy dialog. apply() updates the in-memory preferences at once, so the
     * activity launched next already reads them. Idling the main looper runs the posted work, so
     * the first dialog or page is showing when the test continues.
     */
    private fun start(privacy: Boolean = false, permission: Boolean = false, version: Long = 0): Activity {
        prefs.edit().putBoolean("privacy_status", privacy).putBoolean("is_permission_confirmed", permission)
            .putLong("app_ver_code", version).apply()
        return launch(LaunchActivity::class.java).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * The cast to LaunchActivity means this works only on activities from start.
     * primaryNavigationFragment is the destination the nav host shows now, and !! fails the test
     * if none is set.
     */
    private fun Activity.page(): Fragment =
        ((this as LaunchActivity).supportFragmentManager.findFragmentById(R.id.launch_nav_host) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /**
     * generateSequence stops at the first null from nextStartedActivity, so this consumes every
     * queued start intent in order. A second call returns only intents started after the first
     * call.
     */
    private fun Activity.started(): List<String> =
        generateSequence { shadowOf(this).nextStartedActivity }.map { it.component!!.className }.toList()

    @Test
    fun firstStart_privacyLinksAndAgree_recordsConsentThenAsksPermission() {
        // With no consent stored, the latest dialog is the privacy AlertDialog.
        val activity = start()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Walks the dialog's whole view tree with texts and takes the first TextView whose text is
        // Spanned, which is the message carrying one ClickableSpan per agreement.
        val text = texts(dialog.window!!.decorView).first { it.text is Spanned }.text as Spanned
        assertEquals(4, text.getSpans(0, text.length, ClickableSpan::class.java).size)

        // The positive button stores consent and posts the agreement; waitFor polls until the flag
        // has been written.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { prefs.getBoolean("privacy_status", false) }
        // single() fails if the click posted no agreement or more than one. The type string lists
        // the four agreement kinds in a fixed order, joined by commas.
        val agreement = stub.data.getAsJsonObject("launch").getAsJsonArray("agreements").single().asJsonObject
        assertEquals("service,privacy,riskDisclosure,disclaimer", agreement.get("type").asString)
        // Once consent is given, the permission dialog appears as a DialogFragment tagged
        // "permission" in the current page's child fragment manager.
        assertTrue(activity.page().childFragmentManager.findFragmentByTag("permission") is DialogFragment)
    }

    /** The privacy text's links are fixed offsets (97-105, 106-112, 113-121, 122-128): they must fit every language. */
    @Test
    fun privacyLinkOffsets_fitEveryLanguage() {
        // Each expected name must equal the substring at the same offset pair. For English,
        // substring(97, 105) must be exactly the 8 characters "Services".
        val names = mapOf(
            Locale.SIMPLIFIED_CHINESE to listOf("《用户服务协议》", "《隐私政策》", "《风险披露声明》", "《免责声明》"),
            Locale.TRADITIONAL_CHINESE to listOf("《用戶服務協議》", "《隱私政策》", "《風險披露聲明》", "《免責聲明》"),
            Locale.ENGLISH to listOf("Services", "Policy", "Warnings", "Waiver")
        )
        // A copy of the configuration with the locale set gives a context whose getString resolves
        // the translated message, without changing the application's own configuration.
        names.forEach { (locale, expected) ->
            val config = Configuration(RuntimeEnvironment.getApplication().resources.configuration).apply { setLocale(locale) }
            val text = RuntimeEnvironment.getApplication().createConfigurationContext(config).getString(R.string.dialog_launch_privacy_msg)
            assertEquals(expected, listOf(97 to 105, 106 to 112, 113 to 121, 122 to 128).map { text.substring(it.first, it.second) })
        }
    }

    @Test
    fun privacyDisagree_closesWithoutConsent() {
        val activity = start()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Declining only finishes the activity: the flag stays false and the backend records no
        // agreement.
        assertTrue(activity.isFinishing)
        assertFalse(prefs.getBoolean("privacy_status", false))
        assertEquals(0, stub.data.getAsJsonObject("launch").getAsJsonArray("agreements").size())
    }

    @Test
    fun permissionConfirm_storesFlagAndOpensGuideOnce() {
        // Grants both permissions in the shadow application before launch, so any permission check
        // made after confirming finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        // Consent is already stored, so the privacy dialog is skipped and the permission dialog
        // shows first.
        val activity = start(privacy = true)
        val permission = activity.page().childFragmentManager.findFragmentByTag("permission") as DialogFragment
        (permission.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // as? keeps the condition false while another page is still showing; it turns true once a
        // GuideFragment's ViewPager2 has its adapter.
        waitFor { (activity.page() as? GuideFragment)?.view?.findViewById<ViewPager2>(R.id.vp_guide)?.adapter != null }
        assertTrue(prefs.getBoolean("is_permission_confirmed", false))

        val guide = activity.page().requireView()
        val pager = guide.findViewById<ViewPager2>(R.id.vp_guide)
        val end = guide.findViewById<AppCompatButton>(R.id.btn_guide_end)
        // Three guide pages with one indicator view each; the end button stays hidden until the
        // last page.
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(3, guide.findViewById<LinearLayout>(R.id.ll_guide_indicator).childCount)
        assertEquals(View.GONE, end.visibility)
        // Index 2 is the last of three pages. Idling lets the page-change handling show the end
        // button.
        pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, end.visibility)
        end.performClick()
        // Ending the guide stores 1 as app_ver_code, starts only MainActivity and finishes the
        // launch screen.
        assertEquals(1L, prefs.getLong("app_ver_code", 0))
        assertEquals(listOf(MainActivity::class.java.name), activity.started())
        assertTrue(activity.isFinishing)

        // The stored version leads the next start past the guide, to the home path.
        assertTrue(start(privacy = true, permission = true, version = 1).page() is LaunchFragment)
    }

    @Test
    fun startupImage_tapOpensMainThenTheBannerUrl_andNextStartShowsAnother() {
        // The stored last image id is "b1" and "b2" is expected after the start, so the launch
        // records an image other than the one shown last.
        prefs.edit().putString("last_show_image_id", "b1").apply()
        val activity = start(privacy = true, permission = true, version = 1)
        val image = activity.findViewById<View>(R.id.iv_launch)
        // Polls until the image view's tag becomes 123 before checking the stored id.
        waitFor { image.tag == 123 }
        assertEquals("b2", prefs.getString("last_show_image_id", null))
        waitFor { activity.findViewById<TextView>(R.id.tv_down).visibility == View.VISIBLE }
        image.performClick()
        waitFor { activity.isFinishing }
        // The tap starts both MainActivity and WebAppActivity. They are compared as a set, so
        // their start order does not matter.
        assertEquals(setOf(MainActivity::class.java.name, WebAppActivity::class.java.name), activity.started().toSet())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startupImage_skipOpensMain() {
        val activity = start(privacy = true, permission = true, version = 1)
        waitFor { activity.findViewById<View>(R.id.iv_launch).tag == 123 }
        // Tapping the tv_down view starts only MainActivity.
        activity.findViewById<TextView>(R.id.tv_down).performClick()
        assertEquals(listOf(MainActivity::class.java.name), activity.started())
    }

    @Test
    fun noImageInWindow_opensMainAfterTwoSeconds() {
        // An empty startup array leaves no image to show, so the launch falls back to a timed move
        // to the main screen.
        stub.data.getAsJsonObject("launch").add("startup", JsonArray())
        val activity = start(privacy = true, permission = true, version = 1)
        // After 1000 ms of looper time nothing has started yet, so the timer runs longer than one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(activity.started().isEmpty())
        // Each poll advances the looper another 100 ms until the activity finishes. After that,
        // exactly MainActivity has started and tv_down was never shown.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); activity.isFinishing }
        assertEquals(listOf(MainActivity::class.java.name), activity.started())
        assertNotEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.tv_down).visibility)
    }

    /** A deep link as the task's root goes through the launch screen (the main screen opens it); otherwise it opens at once. */
    @Test
    fun deepLink_asTaskRoot_goesThroughLaunch_otherwiseOpensAtOnce() {
        // A path without a route: the sticky "router" post it leaves behind opens nothing in later tests.
        val rooted = Uri.parse("dfgj://dl/test/none")
        val posted = mutableListOf<Uri>()
        // Collects every Uri that reaches the observer on the "router" channel.
        val observer = Observer<Uri> { posted += it }
        // Started through launch, this RouterActivity is its task's root, so it hands the link on
        // to LaunchActivity.
        val root = launch(RouterActivity::class.java, Intent(Intent.ACTION_VIEW, rooted))
        // observeStickyForever delivers the last sticky post as soon as the observer registers, so
        // the link is collected even though the post came before registration. Removing the
        // observer right away keeps it from hearing later posts.
        LiveEventBus.get("router", Uri::class.java).observeStickyForever(observer)
        LiveEventBus.get("router", Uri::class.java).removeObserver(observer)
        waitFor { root.isFinishing && posted == listOf(rooted) }
        assertEquals(listOf(LaunchActivity::class.java.name), root.started())

        val web = Uri.parse("dfgj://dl/wb?url=https%3A%2F%2Fh5.example%2Fnews")
        // buildActivity without setup lets the shadow be marked as not the task root before
        // onCreate runs. setup then creates the activity, and the web link opens WebAppActivity
        // directly.
        val controller = Robolectric.buildActivity(RouterActivity::class.java, Intent(Intent.ACTION_VIEW, web))
        shadowOf(controller.get()).setIsTaskRoot(false)
        val inner = controller.setup().get()
        assertEquals(listOf(WebAppActivity::class.java.name), inner.started())
    }

    /**
     * Depth-first list of every TextView under view, in child order, so the dialog message can be
     * found without knowing its id.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
