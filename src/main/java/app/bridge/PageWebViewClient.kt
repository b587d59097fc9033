/*
 * Connects WebView loading events to a CircusPage. Page start and finish are forwarded, main-frame
 * http failures make the page show its load error, and pages with certificate errors are refused.
 * URL interception posts tel links to page.commands as DynamicLink values; the older string
 * callback does the same for any scheme that is neither http nor file. Ordinary http and file URLs
 * load in the WebView, and http links ending in apk go to an external browser chooser.
 */
package app.bridge

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog

import app.core.LoggerFacade
import app.core.ValueHolder

import com.calrenia.circus.R

class PageWebViewClient(private val page: CircusPage) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        page.onPageFinished()
    }

    /**
     * super is not called here; only the page is notified.
     */
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        page.onPageStarted()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Every failure is logged, including subresources, before the filter below.
        LoggerFacade.debug("webview onReceivedError, errorCode=${error?.errorCode}, description=${error?.description}, failingUrl=${request?.url}, isForMainFrame=${request?.isForMainFrame}")
        if (request == null) return
        val url = request.url?.toString()
        // Only a failed top-level http or https document shows the error page; a broken image or a
        // failed iframe does not. The http prefix also matches https.
        if (request.isForMainFrame       // main frame resource only
                && url != null &&        // not null
                !TextUtils.isEmpty(url) &&    // url not empty
                url.startsWith("http")  // startsWith http
        ) {
            page.showLoadError()
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        // HTTP status errors such as 404 only get the default handling and never show the page's
        // load error.
        super.onReceivedHttpError(view, request, errorResponse)
    }

    /**
     * This callback carries no request details, so every failing http or https URL is treated as a
     * load error, whether or not it is the main frame.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        if (failingUrl != null && !TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http")) {
            page.showLoadError()
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // A page whose certificate fails validation is not loaded.
        handler?.cancel()
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val stringUri = request.url.toString()
        LoggerFacade.debug("webview shouldOverrideUrlLoading $stringUri")
        // A tel: link is not loaded. For example, tel:123 reaches the page as DynamicLink with uri
        // tel:123, and returning true stops the WebView from opening it.
        if (stringUri.startsWith("tel")) {
            page.commands.value = ValueHolder(DynamicLink(stringUri))
            return true
        }
        // Every other URL keeps the default WebView decision.
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView
        , url: String
    ): Boolean {
        // Returning false lets the WebView load the URL itself; returning true means it was
        // handled here.
        if (url.startsWith("http")) {  // regular Web
            // The check is a plain suffix test, so any http URL ending in apk leaves the WebView
            // for the browser chooser and returns true.
            if (url.endsWith("apk")) {
                openInBrowser(page.context.activity, Uri.parse(url))
            } else {
                return false
            }
        } else if (url.startsWith("file")) {
            return false
        } else { // others means dynamicLink
            // Any other scheme, such as mailto: or a custom app scheme, is posted to the page as a
            // DynamicLink and is not loaded.
            page.commands.value = ValueHolder(DynamicLink(url))
        }
        return true
    }

    class SslCancelListener(private val handler: SslErrorHandler?) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            handler?.cancel()
        }
    }

    class SslProceedListener(private val handler: SslErrorHandler?) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            handler?.proceed()
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun openInBrowser(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // If no activity can handle the browsable VIEW intent, nothing happens and the link is
        // dropped without notice.
        if (intent.resolveActivity(context.packageManager) != null) {
            val titleText = context.getString(R.string.title_choose_browsable)
            val chooser = Intent.createChooser(intent, titleText)
            context.startActivity(chooser)
        }
    }
}
