/*
 * Prepares a CircusPage's BridgeWebView. setupWebView applies the web settings, creates the page's
 * WebFileChooser and installs the chrome and view clients. The settings enable JavaScript, DOM
 * storage, databases and geolocation, fix text zoom at 100 percent, and turn off zoom and multiple
 * windows. Database and geolocation storage point at a circus cache folder. setupWebView must run
 * before webFileChooser is read.
 */
package app.bridge

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebSettings

import com.calrenia.jsbridge.BridgeWebView

import java.io.File

class WebViewConfigurator(val page: CircusPage) {

    private fun configureZoom() {
        val web = page.webView
        val settings = web.settings ?: return
        settings.apply {
            // support gesture zoom
            setSupportZoom(true)
            // support +- button in screen
            builtInZoomControls = true
            // use wider view
            useWideViewPort = true
            // auto wide zoom
            loadWithOverviewMode = true
            // auto text reflow
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
    }

    private fun getCachePath(): String {
        val activity = page.context.activity
        // sd 卡是否可用
        if (activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            val externalCacheDir = activity.externalCacheDir
            if (externalCacheDir != null) {
                return externalCacheDir.absolutePath + File.separator + "circus"
            }
        }
        return activity.cacheDir.absolutePath + File.separator + "circus"
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun applyWebSettings(web: BridgeWebView) {
        val appCacheDir = getCachePath()
        val options = page.context.options
        val settings = web.settings
        settings.apply {
            // webview suffix for page identity
            val oldAgent = settings.userAgentString
            // The suffix is joined with no separator, so any leading space must come from
            // options.userAgent.
            userAgentString = oldAgent + options.userAgent
            // auto text reflow
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            // support gesture zoom
            setSupportZoom(false)
            // display zoom controls
            displayZoomControls = false
            // use wider view
            useWideViewPort = true
            // window support
            setSupportMultipleWindows(false)
            // auto wide zoom
            loadWithOverviewMode = true
            // enable database
            databaseEnabled = true
            // storage enabled
            domStorageEnabled = true
            // JS enabled
            javaScriptEnabled = true
            // geolocation enabled
            setGeolocationEnabled(true)
            // database cache dir
            databasePath = appCacheDir
            // geo-location cache dir
            setGeolocationDatabasePath(appCacheDir)
            // web page font size = 100%
            textZoom = 100
            // plugin
            pluginState = WebSettings.PluginState.ON_DEMAND
            // mix content mode
            if (Build.VERSION.SDK_INT >= 21) {
                // Compatibility mode lets some insecure subresources, such as images, load on a
                // secure page. The setter only exists from API 21.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
        // 移除漏洞接口
        web.removeJavascriptInterface("searchBoxJavaBridge_")
        // 不允许 file 域下的 javascript 跨域访问（其他本地文件及任意来源）
        settings.allowUniversalAccessFromFileURLs = false
    }

    /**
     * Set by setupWebView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var webFileChooser: WebFileChooser

    fun setupWebView() {
        val web = page.webView
        // Settings are applied before the chrome and view clients are attached.
        applyWebSettings(web)
        webFileChooser = WebFileChooser(page)
        web.setWebChromeClient(WebChromeClientImpl(page))
        web.setWebViewClient(PageWebViewClient(page))
    }

    companion object {
        const val APP_CACHE_SIZE = 100L * 1024 * 1024
    }

}
