/*
 * Exercises WebAppActivity, the container hosting a BridgeWebView page, through the JavaScript
 * bridge. Each test opens the activity by letting openH5AppByAppId or openH5AppByURL start it from
 * the Application. The recorded intent is then launched with launch, so endTest can destroy it.
 * The call helper plays the page: it sends a handler message into the web view, idles the main
 * looper and reads the native reply from the last evaluated script. The tests cover load states
 * and SSL handling, handlers in both directions, app-level handlers, the file chooser, PDF
 * downloads and the share sheet.
 */
package com.calrenia.circus

import com.calrenia.intl.launch
import com.calrenia.intl.endTest
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.net.http.SslCertificate
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import app.analytics.PushAliasManager
import app.bridge.NavigatorHolder
import app.data.model.openH5AppByAppId
import app.data.model.openH5AppByURL
import app.inject.modules.CacheKeys
import app.net.client.SessionStore
import app.net.client.UserState
import com.calrenia.happyload.ProgressDialogFragment
import com.calrenia.intl.MainApp
import com.calrenia.intl.share.ShareMenuDialogFragment
import com.calrenia.intl.waitFor
import com.calrenia.jsbridge.BridgeWebView
import com.google.gson.JsonElement
import com.jeremyliao.liveeventbus.LiveEventBus
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebAppActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Source of call's callback ids. Each call gets a new id, so a reply is matched only to its
     * own request. JUnit makes a new instance per test, so the ids restart at cb_1.
     */
    private var callbackCount = 0

    @After
    fun tearDown() = endTest()

    /**
     * start runs with the Application as receiver, so Robolectric only records the opener's
     * startActivity. That recorded intent is launched as a real activity, and the looper is idled
     * until the first page load has been issued.
     */
    private fun open(start: Context.() -> Unit): WebAppActivity {
        // Gives code that reads ANDROID_ID a value before the app starts.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        app.start()
        val activity = launch(WebAppActivity::class.java, shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun WebAppActivity.web() = findViewById<BridgeWebView>(R.id.bwv_web_app)

    /** Calls a native handler as the page's script does; returns the answer given to the page's callback, or null. */
    private fun BridgeWebView.call(handler: String, data: String = ""): JsonElement? {
        val id = "cb_${++callbackCount}"
        send(JsonObject().apply {
            addProperty("handlerName", handler)
            addProperty("data", data)
            addProperty("callbackId", id)
        }.toString())
        shadowOf(Looper.getMainLooper()).idle()
        // The native side answers by evaluating a _handleMessageFromNative(...) script. orEmpty
        // plus the "{}" fallback turn a missing script into an empty object, so the result is null
        // rather than an exception.
        val script = shadowOf(this).lastEvaluatedJavascript.orEmpty()
        val message = JsonParser.parseString(script.substringAfter("_handleMessageFromNative(", "{}").removeSuffix(")")).asJsonObject
        // A reply with another responseId, or none, yields null. responseData is itself a JSON
        // string and is parsed a second time; e.g.
        // {"responseId":"cb_3","responseData":"{\"code\":0}"} gives {"code":0}.
        return if (message.get("responseId")?.asString == id) JsonParser.parseString(message.get("responseData").asString) else null
    }

    @Test
    fun opensPageByAppIdOrUrlWithLoadingErrorAndContentStates() {
        val byId = open { openH5AppByAppId("df/fund/rank", "code" to "000001") }
        assertTrue(byId.supportFragmentManager.findFragmentById(R.id.fl_container) is WebPageFragment)
        val web = byId.web()
        // The app id becomes a path under /h5/ on the environment's host, with the given pair as
        // the query string.
        assertEquals("http://127.0.0.1:18080/h5/df/fund/rank?code=000001", shadowOf(web).lastLoadedUrl)
        // The web view stays hidden while loading and after an error; it shows only when a page
        // finishes without one.
        assertEquals(View.GONE, web.visibility) // loading
        val client = shadowOf(web).webViewClient
        @Suppress("DEPRECATION")
        client.onReceivedError(web, -2, "offline", web.url)
        client.onPageFinished(web, web.url)
        assertEquals(View.GONE, web.visibility) // error shown
        // A new onPageStarted clears the error state, so the next finish shows the page.
        client.onPageStarted(web, web.url, null)
        client.onPageFinished(web, web.url)
        assertEquals(View.VISIBLE, web.visibility)
        // a certificate that fails is not passed, even where the user would go on; file pages reach no other origin
        var ssl = ""
        // The recording handler shows whether the client proceeds or cancels. The positive button
        // of any alert the client raises is clicked, to try going on anyway.
        client.onReceivedSslError(web, object : SslErrorHandler() {
            override fun proceed() { ssl = "proceed" }
            override fun cancel() { ssl = "cancel" }
        }, SslError(SslError.SSL_UNTRUSTED, null as SslCertificate?))
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("cancel", ssl)
        assertFalse(web.settings.allowUniversalAccessFromFileURLs)

        // A full URL is loaded unchanged, query included.
        val byUrl = open { openH5AppByURL("http://127.0.0.1:18080/news/7?lang=sc") }
        assertEquals("http://127.0.0.1:18080/news/7?lang=sc", shadowOf(byUrl.web()).lastLoadedUrl)
    }

    @Test
    fun pageHandlersAnswerThePageAndDriveTheContainer() {
        val activity = open { openH5AppByURL("http://127.0.0.1:18080/page") }
        val web = activity.web()
        // The navigator's top page is the one whose handlers the native side calls.
        val page = (activity as NavigatorHolder).navigator.getTopPage()!!
        // native -> page, the page answers the callback
        var answer = ""
        page.callHandler("askPage", "q") { answer = it }
        // callHandler evaluates a script whose argument is the message with a callbackId. The page
        // answers by sending back that id as responseId, which runs the lambda.
        val asked = JsonParser.parseString(shadowOf(web).lastEvaluatedJavascript.substringAfter("(").removeSuffix(")")).asJsonObject
        web.send("""{"responseId":"${asked.get("callbackId").asString}","responseData":"yes"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("yes", answer)

        // navigationBar sets the centred title and a right menu item from the JSON.
        web.call("navigationBar", """{"title":"Funds","rightButtonTitle":"Help"}""")
        val toolbar = activity.findViewById<Toolbar>(R.id.tb_navigator)
        assertEquals("Funds", activity.findViewById<TextView>(R.id.tv_center_title).text)
        assertEquals("Help", toolbar.menu.getItem(0).title)
        assertEquals(-2, web.call("navigationBar", "{bad")!!.asJsonObject.get("code").asInt) // malformed: an error answer

        val dots = mutableListOf<String>()
        // observeForever ties the observer to no lifecycle, so every post in this test is
        // recorded.
        LiveEventBus.get("refreshMsgDot", String::class.java).observeForever { dots += it }
        web.call("notify", """{"type":"refreshMsgDot","payload":{"unReadCount":0}}""")
        web.call("notify", """{"type":"notListed","payload":{}}""")
        assertEquals(listOf("""{"unReadCount":0}"""), dots) // only the app's own events are passed on

        web.call("pushView", """{"uri":"http://127.0.0.1:18080/next"}""")
        // pushView starts another activity whose intent carries a PageInfo under
        // "circus.pageInfo".
        val pushed = shadowOf(activity).nextStartedActivity.getParcelableExtra<PageInfo>("circus.pageInfo")
        assertEquals("http://127.0.0.1:18080/next", pushed!!.url)

        // The deep link's url parameter becomes the page URL. Its other query parameters, here
        // noTopBarFlag, travel as a JSON extras string.
        web.call("dynamicLink", """{"url":"dfgj://dl/wb?url=http://127.0.0.1:18080/deep&noTopBarFlag=1"}""")
        val linked = shadowOf(activity).nextStartedActivity.getParcelableExtra<PageInfo>("circus.pageInfo")!!
        assertEquals(PageInfo(url = "http://127.0.0.1:18080/deep", extras = "{\"noTopBarFlag\":\"1\"}"), linked)

        // handleWebAction opens the named page as a fragment on the back stack once the looper
        // runs the transaction.
        web.call("handleWebAction", """{"pageName":"df/fund/search"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        // The first back pops that fragment; with the stack empty, the next back finishes the
        // activity.
        activity.web().call("back")
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        activity.web().call("back")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appHandlersAnswerThroughTheBridge() {
        val activity = open { openH5AppByURL("http://127.0.0.1:18080/page") }
        val web = activity.web()
        // showLoading adds a loading DialogFragment; hideLoading removes it from the fragment
        // manager.
        web.call("showLoading", """{"text":"wait"}""")
        assertTrue(activity.supportFragmentManager.fragments.any { it is DialogFragment && it.isAdded })
        web.call("hideLoading")
        assertTrue(activity.supportFragmentManager.fragments.none { it is DialogFragment })
        // a cancelable loading closed with back: the next one is shown again
        web.call("showLoading", """{"cancelable":true}""")
        (activity.supportFragmentManager.fragments.single { it is DialogFragment } as DialogFragment).dialog!!.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        web.call("showLoading", "{}")
        assertTrue(activity.supportFragmentManager.fragments.any { it is DialogFragment && it.isAdded })
        web.call("hideLoading")
        // two shows of one dialog before its add has run add it once
        ProgressDialogFragment.newInstance().apply { repeat(2) { show(activity.supportFragmentManager, "p") } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is DialogFragment })
        // getSystemInfo reports the environment in use and its domain, with a trailing slash.
        val info = web.call("getSystemInfo")!!.asJsonObject
        assertEquals("http://127.0.0.1:18080/", info.get("appDomain").asString)
        assertEquals("UAT", info.get("appEnv").asString)

        // only a user state: the token stays
        val store = GlobalContext.get().get<SessionStore>()
        // updateState carrying only userState changes the level and keeps the token set here, as
        // refreshToken then reports.
        store.token = "t1"
        web.call("updateState", """{"userState":"${UserState.LEVEL2.code}"}""")
        val state = web.call("refreshToken")!!.asJsonObject
        assertEquals("t1", state.get("token").asString)
        assertEquals(UserState.LEVEL2.code, state.get("userState").asString)

        // request: the shared registry, then an unknown type and bad JSON
        val record = """{"key":"fund","data":{"id":"7","sName":"Fund 7","date":"1700000000000"}}"""
        // addFinancialTrack stores the record under its key in the preferences Koin provides for
        // CacheKeys.recordKey, and answers code 0.
        assertEquals(0, web.call("request", """{"type":"addFinancialTrack","payload":$record}""")!!.asJsonObject.get("code").asInt)
        val records = GlobalContext.get().get<SharedPreferences>(CacheKeys.recordKey)
        assertTrue(records.getString("fund", "")!!.contains("Fund 7"))
        // The state change rewrites the stored fund record's isAdd flag.
        web.call("request", """{"type":"financialTrackStateChanged","payload":{"key":"fund","id":"7","isAdd":"1"}}""")
        assertTrue(records.getString("fund", "")!!.contains("\"isAdd\":\"1\""))
        assertEquals(0, web.call("request", """{"type":"financialTrackStateChanged","payload":{"key":"bond","id":"7","isAdd":"1"}}""")!!.asJsonObject.get("code").asInt) // no bond records
        // An unknown request type answers -3; unparsable data answers -2, like navigationBar.
        assertEquals(-3, web.call("request", """{"type":"nope"}""")!!.asJsonObject.get("code").asInt)
        assertEquals(-2, web.call("request", "{bad")!!.asJsonObject.get("code").asInt)

        // push alias: set from the page, cleared as at logout
        val account = GlobalContext.get().get<SharedPreferences>(named("account"))
        web.call("setUmengAlias", """{"uid":"u1"}""")
        assertEquals("u1", account.getString("push_alias", ""))
        GlobalContext.get().get<PushAliasManager>().clearStoredAlias()
        assertEquals("", account.getString("push_alias", ""))
    }

    @Test
    fun fileChooserAnswersWithThePickedFile_pdfDownloadOpensTheViewer() {
        val activity = open { openH5AppByURL("http://127.0.0.1:18080/page") }
        val web = activity.web()
        var picked: List<Uri>? = null
        // The chooser callback receives the picked Uris. Choosing a source in the dialog starts a
        // picker for result.
        shadowOf(web).webChromeClient!!.onShowFileChooser(web, { picked = it?.toList() }, null)
        val sources = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        sources.performItemClick(sources.getChildAt(1), 1, 1) // from the photos
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Returning RESULT_OK with a data Uri completes the chooser; waitFor keeps idling until
        // the callback has run.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        waitFor { picked != null }
        assertEquals(listOf(Uri.parse("content://media/1")), picked)

        // A PDF download is not saved. It opens the pdfjs viewer asset, with the download URL
        // percent-encoded as its file parameter.
        shadowOf(web).downloadListener.onDownloadStart("http://127.0.0.1:18080/a.pdf?x=1", "", "", "application/pdf", 1)
        assertEquals("file:///android_asset/pdfjs/index.html?file=http%3A%2F%2F127.0.0.1%3A18080%2Fa.pdf%3Fx%3D1", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun shareFromPageShowsTheAskedPlatformsAndFunctions() {
        (app as MainApp).debug = true // consent given
        // Registers an app under that package with a launcher filter and a text/plain send filter,
        // so the share sheet finds it installed and able to take text.
        val weibo = ComponentName("com.sina.weibo", "com.sina.weibo.Main")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(weibo)
            addIntentFilterForActivity(weibo, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            addIntentFilterForActivity(weibo, IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/plain") })
        }
        val activity = open { openH5AppByURL("http://127.0.0.1:18080/page") }
        // Two channels are asked, yet only the sina platform is expected in the sheet; two
        // functions are asked as well: copy and system share.
        val share = """{"channel":["1","3"],"title":"T","link":"http://x/1","extra":{"functions":["df_funcs_copy","df_funcs_system"]}}"""
        // Each sheet() call sends onShare again and returns the view of the current "share_menu"
        // fragment.
        fun sheet(): View {
            activity.web().call("onShare", share)
            return (activity.supportFragmentManager.findFragmentByTag("share_menu") as ShareMenuDialogFragment).requireView()
        }
        fun ViewGroup.titles() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.share_item_title_tv).text.toString() }
        val root = sheet()
        assertEquals(listOf(app.getString(R.string.share_sina)), root.findViewById<ViewGroup>(R.id.share_panel_platforms_ll).titles())
        val functions = root.findViewById<ViewGroup>(R.id.share_panel_functions_ll)
        assertEquals(listOf(app.getString(R.string.share_func_copy_content), app.getString(R.string.share_func_system_share)), functions.titles())
        // Copy puts the title and link, joined by one space, on the clipboard.
        functions.getChildAt(0).performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals("T http://x/1", clipboard.primaryClip!!.getItemAt(0).text)

        // System share wraps an intent with the same text in an ACTION_CHOOSER.
        sheet().findViewById<ViewGroup>(R.id.share_panel_functions_ll).getChildAt(1).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("T http://x/1", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // a platform share: the thumbnail is loaded first, then the link goes to the app, whose answer is reported
        sheet().findViewById<ViewGroup>(R.id.share_panel_platforms_ll).getChildAt(0).performClick()
        // The platform share starts for result only after the thumbnail load, so waitFor polls for
        // it.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val sent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.sina.weibo", sent.`package`)
        // For the platform, the title and link are separated by a blank line instead of a space.
        assertEquals("T\n\nhttp://x/1", sent.getStringExtra(Intent.EXTRA_TEXT))
        // Answering RESULT_OK makes the sheet report success with a toast.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null)
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast())
    }
}
