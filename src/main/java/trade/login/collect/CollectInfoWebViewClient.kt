/*
 * Keeps navigation inside the WebView by loading each requested URL itself and passing it to the
 * Sensors Data tracking helper.
 */
package trade.login.collect

import android.webkit.WebView
import android.webkit.WebViewClient
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * @ Description : 网页加载
 *
 */
class CollectInfoWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {

        // The URL is force-unwrapped, so a null URL throws here; returning true tells the WebView
        // the load was handled.
        view.loadUrl(url!!)
        SensorsDataAutoTrackHelper.loadUrl2(view, url)
        return true
    }
}
