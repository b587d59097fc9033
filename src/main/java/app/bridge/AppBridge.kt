/*
 * Holds app-wide bridge state in the Circus singleton: handler registries, a shared Gson, the
 * current WebOptions and a LiveData that carries posted responses. Circus is also its own fallback
 * PageInfoLoader and MessageSender, so appManager and notifyListener point at it until the
 * register methods replace them. createPage builds a Navigator for an activity and reports it to
 * bridgeListener.
 */
package app.bridge

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.core.LoggerFacade
import app.core.ValueHolder
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calrenia.circus.PageInfo

object Circus: PageInfoLoader, MessageSender {
    var bridgeListener: BridgeEventListener? = null
    val apiRegistry = BridgeRegistryImpl()
    /**
     * BridgeRequestHandler looks here only when the page's own handlers have no entry for a
     * request type.
     */
    val defaultApiRegistry = BridgeRegistryImpl()
    val gson: Gson = GsonBuilder().create()
    val resultLiveData = MutableLiveData<ValueHolder<Response>>()

    var options: WebOptions = WebOptions("")

    var appManager: PageInfoLoader = this
    var notifyListener: MessageSender = this

    fun createPage(activity: AppCompatActivity,
                   pageContainer: PageContainer = ActivityNavigator(activity),
                   options: WebOptions = this.options): Navigator {
        val navigator = Navigator(activity, pageContainer, options)
        // Skipped when no listener is set; otherwise the listener sees the navigator before the
        // caller gets it.
        bridgeListener?.onPageCreated(navigator)
        return navigator
    }
    override suspend fun loadPageInfo(appId: String): PageInfo? {
        // The default loader returns an empty PageInfo for every app id, never null.
        return PageInfo();
    }

    override fun sendMessage(eventId: String, payload: String) {
        LoggerFacade.info("on web notify, eventId:$eventId, payload:$payload")
    }

    fun postResult(response: Response) {
        // LiveData.setValue must be called on the main thread.
        resultLiveData.setValue(ValueHolder(response))
    }

    fun registerAppManager(appManager: PageInfoLoader) {
        this.appManager = appManager
    }

    fun registerNotifyListener(notifyListener: MessageSender) {
        this.notifyListener = notifyListener
    }

    // Replaces the global options and applies their debug flag
    fun applyOptions(options: WebOptions) {
        this.options = options
        WebView.setWebContentsDebuggingEnabled(options.debuggable)
    }
}
