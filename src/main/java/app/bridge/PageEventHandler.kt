/*
 * Turns events posted to a page's commands into actions: reloading, navigating the container,
 * opening uris, forwarding notifications and setting the navigation bar. observeEvents registers
 * one observer tied to page.lifecycleOwner, and each event is matched by its type; events of any
 * other type fall through the when and do nothing. Page changes go through appContext.container,
 * while external links are started from appContext.activity.
 */
package app.bridge

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import com.calrenia.andbox.ValueEventObserver
import com.calrenia.circus.PageInfo
import com.calrenia.circus.PopView

class PageEventHandler {

    private val page: CircusPage
    private val appContext: Navigator

    constructor(page: CircusPage, appContext: Navigator) {
        this.page = page
        this.appContext = appContext
    }

    fun observeEvents() {
       page.commands.observe(page.lifecycleOwner, ValueEventObserver{ event->
            when (event) {
                is ReloadPage -> page.reload()
                is GoBack -> appContext.container.goBack()
                is DefaultTarget -> appContext.container.close()
                is DynamicLink -> openUri(event.uri)
                is PushView -> {
                    // The openParam map becomes a JSON string through Circus.gson, so the page
                    // receives its parameters as text.
                    val pageInfo = PageInfo(
                        event.appId,
                        url = event.url,
                        openParam = Circus.gson.toJson(event.openParam)
                    )
                    appContext.container.startPage(pageInfo)
                }
                is PresentView -> {
                    // Only the url is set here, and startPage gets false, unlike PushView.
                    val pageInfo = PageInfo(url = event.url,)
                    appContext.container.startPage(pageInfo, false)
                }
                is Notification -> sendNotification(event)
                is Navigation -> page.navigationBar?.setNavigation(event)
                is PopView -> appContext.container.startPage(PageInfo(event.appId), false)
            }
        })
    }

    private fun sendNotification(notification: Notification) {
        // The JsonElement payload is turned back into JSON text before it is sent.
        val payload = Circus.gson.toJson(notification.payload)
        Circus.notifyListener.sendMessage(notification.apiNo, payload)
    }

    // URIs with the app's own scheme go to the bridge listener, all others to an external activity
    @SuppressLint("QueryPermissionsNeeded")
    private fun openUri(url: String) {
        // Any exception from parsing the link or starting the activity is printed and swallowed.
        try {
            // An empty string is skipped without doing anything.
            if (url.length > 0) {
                val uri = Uri.parse(url)
                if ("dfgj" == uri.scheme) {
                    // If no bridgeListener is set, the uri is dropped.
                    Circus.bridgeListener?.onUriReceived(uri)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // The activity is started only when some activity resolves the intent;
                    // otherwise the link is dropped without notice.
                    if (intent.resolveActivity(appContext.activity.packageManager) != null) {
                        appContext.activity.startActivity(intent)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
