/*
 * Hosts one web page inside a bridged WebView and links its script calls to native code.
 * createView inflates the layout, takes the web view and pushes the page onto the Navigator; setUp
 * then configures the view, downloads, the optional toolbar and script handlers before loading the
 * first address. Named handlers receive calls from the page, while callHandlerTyped sends a
 * "request" to the page and suspends until the JSON reply arrives or the timeout ends. Fullscreen
 * video, the loading/error layout and back handling share the fullscreen and loadErrorShown flags.
 * destroyWebView blanks and destroys the view and removes the page from the Navigator.
 */
package app.bridge

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.core.ValueHolder
import app.layout.StatusBarUtil
import app.core.LoggerFacade
import app.jsbridge.BridgeHandler
import app.jsbridge.OnPageLoadListener
import com.calrenia.andbox.ValueEventObserver
import com.calrenia.circus.PageInfo
import com.calrenia.circus.PopView
import com.calrenia.circus.R
import com.calrenia.happyload.HappyLoadLayout
import com.calrenia.jsbridge.BridgeWebView
import com.google.gson.JsonParseException
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Serves as WebBridge for script traffic and ViewCallbacks for web-view events; createView must
 * run before setUp or any member that touches view or webView, because both are lateinit and
 * assigned only there.
 */
class CircusPage(
    val context: Navigator,
    val lifecycleOwner: LifecycleOwner,
    private var mPageInfo: PageInfo,
) : WebBridge, ViewCallbacks {

    /**
     * The built-in handlers from registerHandlers post each command here, wrapped in a
     * ValueHolder, for an observer to act on.
     */
    val commands = MutableLiveData<ValueHolder<BridgeBase>>()

    override val pageInfo: PageInfo
        get() = mPageInfo

    private lateinit var view: View
    lateinit var webView: BridgeWebView
    lateinit var webViewSettings: WebViewConfigurator
    var navigationBar: NavBarController? = null

    private var fullscreen: Boolean = false
    private var loadErrorShown: Boolean = false
    private var noTopBar: Boolean = false
    /**
     * Keeps the system UI flags from before fullscreen so toggleOrientation can put them back on
     * the way to portrait.
     */
    private var savedSystemUiVisibility: Int = 0

    private val bridgeHelper = PageEventHandler(this, context)

    private val pageLoadListener =
        OnPageLoadListener { isLoaded ->
            val url: String = webView.url.orEmpty()
            var title = ""
            // With isLoaded false and a non-empty url, the title is left alone and the error state
            // shows; in every other case the title is reset, blank unless the page title passes
            // isValidTitle, and the content shows.
            val resetTitle = url.isEmpty() || isLoaded
            if (resetTitle) {
                val pageTitle: String = webView.title.orEmpty()
                if (isValidTitle(pageTitle, url)) {
                    title = pageTitle
                }
                navigationBar?.setTitle(title)
            }
            LoggerFacade.debug("webview onPageLoaded isLoaded=$isLoaded, url=$url")
            view.findViewById<HappyLoadLayout>(R.id.ll_load)?.also {
                if (resetTitle) {
                    it.showContent()
                } else {
                    it.showError()
                }
            }
        }

    /**
     * Leaves fullscreen video and returns true when it did so, so handleBack counts the back press as
     * handled.
     */
    override fun exitFullscreen(): Boolean {
        if (fullscreen) {
            fullscreen = false
            // fullscreen is cleared before this call; coming from the fullscreen state it restores
            // portrait and the saved UI flags, and lets the screen turn off again.
            toggleOrientation()
            webView.visibility = View.VISIBLE
            view.findViewById<FrameLayout>(R.id.fl_video)?.also {
                it.visibility = View.GONE
                // Clearing the container drops the video view that enterFullscreen added.
                it.removeAllViews()
            }
            return true
        }
        return false
    }

    override fun showLoadError() {
        // The flag makes onPageStarted switch back to content only after this error was shown.
        loadErrorShown = true
        view.findViewById<HappyLoadLayout>(R.id.ll_load)?.showError()
    }

    /**
     * Only the error from showLoadError is undone here; an error state set by pageLoadListener
     * stays until the next load result.
     */
    override fun onPageStarted() {
        if (loadErrorShown) {
            view.findViewById<HappyLoadLayout>(R.id.ll_load)?.showContent()
            loadErrorShown = false
        }
    }

    override fun isFullscreen(): Boolean = fullscreen

    override fun enterFullscreen(customView: View) {
        fullscreen = true

        val layoutParams = this.view.layoutParams
        if (layoutParams != null) {
            // Only the height is stretched, so the video container can fill the screen vertically.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // From portrait this switches to sensor orientation, hides the toolbar and sets immersive
        // flags.
        toggleOrientation()

        webView.visibility = View.GONE
        view.findViewById<FrameLayout>(R.id.fl_video)?.also {
            it.visibility = View.VISIBLE
            it.removeAllViews()
            it.addView(customView)
        }
    }

    override fun onPageFinished() {
        // canGoBack is also true while fullscreen, so the close button appears then as well.
        if (canGoBack()) {
            navigationBar?.setCloseVisible(true)
        }
    }

    override suspend fun <T : Any, R : Any> callHandlerTyped(
        apiNo: String,
        data: T,
        type: Class<R>,
    ): R {
        // The reply is parsed as NativeResponse: an error flag fails the deferred with its code
        // and msg; otherwise the payload is decoded as type. Parse errors fail it with code 1 and
        // any other error with -1.
        val deferred = CompletableDeferred<R>()
        callHandler("request", NativeRequest(apiNo, data)) {
            try {
                val resp = Circus.gson.fromJson(it, NativeResponse::class.java)
                if (resp.error) {
                    deferred.completeExceptionally(BridgeException(resp.code, resp.msg))
                } else {
                    val result = Circus.gson.fromJson(resp.payload, type)
                    deferred.complete(result)
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
                deferred.completeExceptionally(BridgeException(1, e.message ?: ""))
            } catch (e: Exception) {
                e.printStackTrace()
                deferred.completeExceptionally(BridgeException(-1, e.message ?: "", e))
            }
        }
        // Every exception while waiting, the requestTimeout expiry as well as the failures above,
        // is rethrown as BridgeException with code 3, so codes 1 and -1 reach callers only as the
        // wrapped cause.
        return try {
            withTimeout(context.options.requestTimeout) {
                deferred.await()
            }
        } catch (e: Exception) {
            throw BridgeException(3, e.message ?: "", e)
        }
    }

    override fun <T : Any> sendEvent(apiNo: String, data: T) {
        // Same request envelope as callHandlerTyped but without a callback, so any reply from the
        // page is dropped.
        callHandler("request", NativeRequest(apiNo, data))
    }

    override fun registerHandler(handlerName: String, handler: BridgeHandler) {
        webView.registerHandler(handlerName, handler)
    }

    override fun callHandler(handlerName: String, data: Any?, callback: ((String) -> Unit)?) {
        // data is turned into JSON text with Gson first; null becomes the text null.
        webView.callHandler(handlerName, Circus.gson.toJson(data), callback)
    }

    override fun canGoBack(): Boolean {
        // Counting fullscreen as back history makes the back press leave the video first.
        if (isFullscreen()) {
            return true
        }
        return webView.canGoBack()
    }

    override fun handleBack(): Boolean {
        // Fullscreen exit comes first, then web history; false is returned only when neither
        // applies, leaving the press to the caller. handled becomes true before the asynchronous
        // script check in handleJsBack finishes.
        var handled = exitFullscreen()
        if (!handled) {
            if (webView.canGoBack()) {
                handleJsBack()
                handled = true
            }
        }
        return handled
    }

    fun onPageAppear() {
        // The page is told "pageWillAppear" before the web view resumes.
        callHandler("pageWillAppear")
        webView.onResume()
    }

    fun onPageDisappear() {
        webView.onPause()
    }

    // Switches between portrait and sensor orientation for fullscreen video playback.
    @SuppressLint("SourceLockedOrientationActivity")
    private fun toggleOrientation() {
        val activity = context.activity
        // Any requested orientation other than portrait is treated as the fullscreen state and
        // undone; portrait is treated as normal and switched to fullscreen.
        if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            navigationBar?.showToolbar()
            try {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                activity.window.decorView.systemUiVisibility = savedSystemUiVisibility
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            navigationBar?.hideToolbar()
            try {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                // Saved before being overwritten so the portrait branch can restore exactly these
                // flags.
                savedSystemUiVisibility = activity.window.decorView.systemUiVisibility
                activity.window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Lets the page handle back navigation itself when it defines dfSysBack().
    private fun handleJsBack() {
        webView.evaluateJavascript("javascript:typeof window.dfSysBack", ValueCallback { value ->
            if (!TextUtils.isEmpty(value) && value.contains("function")) {
                val url = "javascript:dfSysBack()"
                LoggerFacade.debug("webview load $url")
                webView.loadUrl(url)
                SensorsDataAutoTrackHelper.loadUrl2(webView, url)
            } else {
                webView.goBack()
            }
        })
    }

    // Opens downloaded PDFs in the bundled pdf.js viewer.
    private fun setupDownloadListener() {
        webView.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            LoggerFacade.debug(
                "webview onDownloadStart url=$url,contentDisposition=$contentDisposition,mimetype=$mimetype,contentLength=$contentLength"
            )
            if ("application/pdf" == mimetype && !TextUtils.isEmpty(url)) {
                // Only addresses starting with http, which includes https, are opened; other PDF
                // downloads are ignored. The address is URL-encoded so its own query survives
                // inside the file parameter.
                if (url.startsWith("http")) {
                    val viewerUrl = "file:///android_asset/pdfjs/index.html?file=" + URLEncoder.encode(url, "UTF-8")
                    webView.loadUrl(viewerUrl)
                    SensorsDataAutoTrackHelper.loadUrl2(webView, viewerUrl)
                }
            }
        })
    }

    // A title is shown only when it is not just the page address.
    private fun isValidTitle(title: String, url: String): Boolean {
        return title.length > 0 && !URLUtil.isValidUrl(title) && !url.endsWith(title)
    }

    private fun appendQueryParams(target: String, source: String): String {
        if (source.isEmpty()) {
            return target
        }
        val uri = Uri.parse(source) ?: return target
        val queryParams = uri.queryParameterNames ?: return target
        val builder = Uri.parse(target).buildUpon() ?: return target
        queryParams.forEach {
            builder.appendQueryParameter(it, uri.getQueryParameter(it))
        }
        return builder.toString()
    }

    private fun loadPageByAppId() {
        lifecycleOwner.lifecycleScope.launch {
            try {
                // The cached info is kept so its data survives when the refreshed record has none.
                val cachedPage = pageInfo
                // Runs in lifecycleScope, so it ends with the owner; any failure, including a null
                // lookup result hitting the !!, loads about:blank instead.
                mPageInfo = Circus.appManager
                    .loadPageInfo(cachedPage.appId)!!.let { refreshedPage ->
                        (if (refreshedPage.data.isEmpty() && cachedPage.data.isNotEmpty()) {
                            refreshedPage.copy(data = cachedPage.data)
                        } else {
                            refreshedPage
                        })
                    }
                val targetUrl = appendQueryParams(pageInfo.url, pageInfo.data)
                LoggerFacade.info("webview load $targetUrl")
                webView.loadUrl(targetUrl)
                SensorsDataAutoTrackHelper.loadUrl2(webView, targetUrl)
            } catch (e: Exception) {
                e.printStackTrace()
                webView.loadUrl("about:blank")
                SensorsDataAutoTrackHelper.loadUrl2(webView, "about:blank")
            }
        }
    }

    private fun loadInitialUrl() {
        // Precedence is a direct url, then an appId lookup, then a blank page; the loading state
        // shows until pageLoadListener replaces it.
        view.findViewById<HappyLoadLayout>(R.id.ll_load)?.showLoading()
        if (pageInfo.url.length > 0) {
            val targetUrl = appendQueryParams(pageInfo.url, pageInfo.data)
            LoggerFacade.info("webview load $targetUrl")
            webView.loadUrl(targetUrl)
            SensorsDataAutoTrackHelper.loadUrl2(webView, targetUrl)
        } else if (pageInfo.appId.length > 0) {
            loadPageByAppId()
        } else {
            webView.loadUrl("about:blank")
            SensorsDataAutoTrackHelper.loadUrl2(webView, "about:blank")
        }
    }

    private fun registerHandlers() {
        // The page argument is ignored; every built-in command only reaches the commands LiveData.
        val notifier: suspend (BridgeBase, CircusPage) -> Unit = { command, _ ->
            commands.value = ValueHolder(command)
        }
        bindHandler("refresh", FunctionHandler { notifier(ReloadPage, it) })
        bindHandler("back", FunctionHandler { notifier(GoBack, it) })
        bindHandler("dynamicLink", TypedHandler(DynamicLink::class.java, notifier))
        bindHandler("notify", TypedHandler(Notification::class.java, notifier))
        bindHandler("navigationBar", TypedHandler(Navigation::class.java, notifier))
        bindHandler("pushView", TypedHandler(PushView::class.java, notifier))
        bindHandler("handleWebAction", TypedHandler(PopView::class.java, notifier))
        // "request" goes straight to BridgeRequestHandler instead of through bindHandler and
        // ApiBridgeHandler.
        registerHandler("request", BridgeRequestHandler(this))
        // Registry handlers come after the built-ins, and the Navigator's own handlers come last.
        Circus.apiRegistry.handlers.forEach {
            bindHandler(it.key, it.value)
        }
        context.callbacks.handlers.forEach {
            bindHandler(it.key, it.value)
        }
    }

    private fun bindHandler(name: String, handler: ApiHandler) {
        // Each ApiHandler is wrapped together with this page so it can act on it.
        webView.registerHandler(name, ApiBridgeHandler(handler, this))
    }

    override fun onProgressChanged(progress: Int) {
    }

    fun setUp() {
        webView.setOnPageLoadListener(pageLoadListener)
        webViewSettings = WebViewConfigurator(this)
        webViewSettings.setupWebView()
        setupDownloadListener()

        // extras holds JSON text; noTopBar turns on only when noTopBarFlag is exactly "1", and
        // text that fails to parse keeps the toolbar.
        if (pageInfo.extras.isNotEmpty()) {
            try {
                val extras = JSONObject(pageInfo.extras)
                if (!extras.isNull("noTopBarFlag")) {
                    noTopBar = ("1" == extras.optString("noTopBarFlag", ""))
                }
            } catch (ignore: Exception) {
            }
        }
        if (!noTopBar && context.options.useNavigator) {
            navigationBar = NavBarController(this).also {
                val toolbar = view.findViewById<Toolbar>(R.id.tb_navigator)
                // Top padding equal to the status bar height keeps the toolbar contents below the
                // status bar.
                toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(context.activity), 0, 0)
                it.bindToolbar(toolbar)
            }
        }

        view.findViewById<HappyLoadLayout>(R.id.ll_load).setOnLoadListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                LoggerFacade.debug("webview error reload")
                webView.reload()
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        })
        // Each result value is forwarded to the page as "notify" while lifecycleOwner is active.
        Circus.resultLiveData.observe(lifecycleOwner, ValueEventObserver {
            callHandler("notify", it)
        })
        // Handlers and event observation are set up before the first load so the page's first
        // calls find them.
        registerHandlers()
        bridgeHelper.observeEvents()
        loadInitialUrl()
    }

    fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // attachToRoot is false, so the caller attaches the returned view.
        view = inflater.inflate(R.layout.circus_fragment_web_host, container, false)
        webView = view.findViewById(R.id.bwv_web_app)
        // The page stays on the Navigator until destroyWebView removes it.
        context.pushPage(this)
        return view
    }

    fun destroyWebView() {
        // A blank page is loaded before destroy so the current content stops.
        webView.loadUrl("about:blank")
        SensorsDataAutoTrackHelper.loadUrl2(webView, "about:blank")
        webView.destroy()
        context.removePage(this)
    }

    override fun reload() {
        webView.reload()
    }
}
