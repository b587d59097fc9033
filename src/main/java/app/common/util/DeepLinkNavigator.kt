/*
 * Turns app-scheme deep links into in-app navigation. Web-page links open an H5 page through
 * openH5AppByInfo. Any other path under the same scheme and host is routed by ARouter, with a
 * callback that logs each routing stage. DeepLinkNavigator offers the same entry point as a plain
 * object method.
 */
package app.common.util

import android.content.Context
import android.net.Uri
import app.core.LoggerFacade
import app.data.model.openH5AppByInfo
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.calrenia.circus.PageInfo

private val ROUTER_CALLBACK = object : NavigationCallback {
    override fun onFound(postcard: Postcard) {
        LoggerFacade.info("Arouter onFound:" + postcard.path)
    }

    override fun onLost(postcard: Postcard) {
        LoggerFacade.error("Arouter onLost:" + postcard.path)
    }

    override fun onArrival(postcard: Postcard) {
        LoggerFacade.info("Arouter onArrival:" + postcard.path)
    }

    override fun onInterrupt(postcard: Postcard) {
        LoggerFacade.info("Arouter onInterrupt:" + postcard.path)
    }
}

/**
 * 接收外部scheme地址，用于模块之间跳转
 *
 * 使用 externalUrl: dfgj://dl/wb?url=url&noTopBarFlag=1
 *
 * @receiver Context
 * @param uri Uri
 */
fun Context.navigateRoot(uri: Uri) {
    LoggerFacade.info("rootNavigate uri=$uri , context=$this")
    // Links with any other scheme or host are dropped with no further action.
    if (uri?.scheme == "dfgj" && uri?.host == "dl") {
        when (uri?.path) {
            "/wb" -> {
                var openUrl = uri.getQueryParameter("url") ?: ""
                var externalParams = ""
                if ("1" == uri.getQueryParameter("noTopBarFlag")) {
                    externalParams = "{\"noTopBarFlag\":\"1\"}"
                }
                // Only targets starting with "http" are opened, which lets both http and https
                // through. An empty or missing url does nothing.
                if (openUrl.isNotEmpty() && openUrl.startsWith("http")) {
                    openH5AppByInfo(PageInfo(url = openUrl, extras = externalParams))
                }
            }
            else -> {
                try {
                    // ARouter resolves the route from the uri's path. Exceptions from the lookup
                    // or the navigation are printed and not rethrown.
                    ARouter.getInstance().build(uri)
                        .navigation(this, ROUTER_CALLBACK)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

object DeepLinkNavigator {
    fun navigateRoot(context: Context, uri: Uri) = context.navigateRoot(uri)
}
