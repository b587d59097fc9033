/*
 * Native half of a JavaScript bridge. Outgoing calls are JSON messages evaluated into the page's
 * _handleMessageFromNative. Incoming ones arrive through send, move to the main thread, and are
 * either matched to a stored native callback or routed to a registered BridgeHandler. BridgeClient
 * wraps whatever WebViewClient is set, so that after every page load the bridge script is injected
 * and the load listener learns whether the main frame failed.
 */
package com.calrenia.jsbridge

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.jsbridge.BridgeHandler
import app.jsbridge.OnPageLoadListener
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * WebView the page talks through. Each loaded page gets window.WebViewJavascriptBridge (registerHandler(name, fn),
 * callHandler(name, data, callback)); both sides exchange JSON messages {handlerName, data, callbackId} and
 * {responseId, responseData}. The page's messages arrive through the JavaScript interface "CircusBridge".send(message).
 */
class BridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /**
     * Keyed by handler name; registering the same name again replaces the earlier handler.
     */
    private val handlers = HashMap<String, BridgeHandler>()
    /**
     * Pending native callbacks, keyed by callbackId. Each is removed when its response arrives, so
     * a response with an unknown or already used id is dropped.
     */
    private val callbacks = HashMap<String, (String) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Only ever increases, giving ids such as native_1 and native_2; the prefix keeps them apart
     * from the page's cb_ ids.
     */
    private var callbackCount = 0
    private var pageLoadListener: OnPageLoadListener? = null
    private var mainFrameFailed = false

    init {
        addJavascriptInterface(this, INTERFACE_NAME)
        // super is called directly because the overriding setWebViewClient would wrap the client
        // again. The default client gives BridgeClient something to delegate to.
        super.setWebViewClient(BridgeClient(WebViewClient()))
    }

    fun registerHandler(name: String, handler: BridgeHandler) {
        handlers[name] = handler
    }

    fun setOnPageLoadListener(listener: OnPageLoadListener) {
        pageLoadListener = listener
    }

    /**
     * Calls the page's handler; its answer reaches callback.
     */
    fun callHandler(name: String, data: String?, callback: ((String) -> Unit)?) {
        // data is added as a string property, so structured data must already be serialized. For
        // example, callHandler("x", null, cb) sends {handlerName:"x", data:null,
        // callbackId:"native_1"}.
        val message = JsonObject().apply {
            addProperty("handlerName", name)
            addProperty("data", data)
        }
        if (callback != null) {
            val id = "native_${++callbackCount}"
            callbacks[id] = callback
            message.addProperty("callbackId", id)
        }
        dispatch(message)
    }

    /**
     * The page's side of the bridge; handled on the main thread.
     */
    @JavascriptInterface
    fun send(message: String) {
        // JavaScript interface methods run on a WebView background thread, so handling is posted
        // to the main looper, where the maps and evaluateJavascript are used.
        mainHandler.post { receive(message) }
    }

    private fun receive(message: String) {
        val json = try {
            JsonParser.parseString(message).asJsonObject
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val responseId = json.text("responseId")
        if (responseId.isNotEmpty()) {
            callbacks.remove(responseId)?.invoke(json.text("responseData"))
            return
        }
        val callbackId = json.text("callbackId")
        // Unknown handler names are ignored, and no response is sent unless the page supplied a
        // callbackId.
        handlers[json.text("handlerName")]?.handle(json.text("data")) { answer ->
            if (callbackId.isNotEmpty()) {
                dispatch(JsonObject().apply {
                    addProperty("responseId", callbackId)
                    addProperty("responseData", answer)
                })
            }
        }
    }

    /**
     * Missing or null fields give "", strings and numbers give their string form, and objects or
     * arrays give their JSON text, for example {"a":1}.
     */
    private fun JsonObject.text(key: String): String {
        val value = get(key)
        return when {
            value == null || value.isJsonNull -> ""
            value.isJsonPrimitive -> value.asString
            else -> value.toString()
        }
    }

    private fun dispatch(message: JsonObject) {
        // When the bridge script is not yet on the page, the guard skips delivery. $message embeds
        // the JSON directly as a JavaScript object literal.
        evaluateJavascript("window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromNative($message)", null)
    }

    override fun setWebViewClient(client: WebViewClient) {
        // Every client set from outside is wrapped, so the bridge hooks stay in place whatever
        // client the caller installs.
        super.setWebViewClient(BridgeClient(client))
    }

    /**
     * Hands every call on to the page's client; when a page finishes it gets the bridge script and the
     * page-load listener learns whether the main frame failed.
     */
    private inner class BridgeClient(private val client: WebViewClient) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
            client.shouldOverrideUrlLoading(view, request)

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String) = client.shouldOverrideUrlLoading(view, url)

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            mainFrameFailed = false
            client.onPageStarted(view, url, favicon)
        }

        /**
         * The script is injected after the wrapped client's own onPageFinished. It returns at once
         * if the bridge already exists, so several finishes for one page install it only once.
         */
        override fun onPageFinished(view: WebView, url: String?) {
            client.onPageFinished(view, url)
            evaluateJavascript(BRIDGE_SCRIPT, null)
            pageLoadListener?.onPageLoaded(!mainFrameFailed)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Only main-frame errors count; a failed subresource leaves the flag as it was.
            mainFrameFailed = mainFrameFailed || request.isForMainFrame
            client.onReceivedError(view, request, error)
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
            // This older callback carries no request to check, so any error marks the main frame
            // as failed.
            mainFrameFailed = true
            client.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) =
            client.onReceivedHttpError(view, request, errorResponse)

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) =
            client.onReceivedSslError(view, handler, error)
    }

    companion object {
        const val INTERFACE_NAME = "CircusBridge"

        /**
         * The page side of the bridge: h holds handlers, and c holds pending callbacks keyed cb_n.
         * It sends through the interface and fires WebViewJavascriptBridgeReady once installed.
         */
        private const val BRIDGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;var h={},c={},n=0;" +
            "function s(m){window.$INTERFACE_NAME.send(JSON.stringify(m))}" +
            "window.WebViewJavascriptBridge={registerHandler:function(k,f){h[k]=f}," +
            "callHandler:function(k,d,f){var m={handlerName:k,data:d};if(f){m.callbackId='cb_'+(++n);c[m.callbackId]=f}s(m)}," +
            "_handleMessageFromNative:function(m){if(m.responseId){var f=c[m.responseId];delete c[m.responseId];" +
            "if(f)f(m.responseData);return}var g=h[m.handlerName];if(g)g(m.data,function(d){if(m.callbackId)" +
            "s({responseId:m.callbackId,responseData:d})})}};" +
            "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'))})()"
    }
}
