/*
 * Extension functions that start WebAppActivity from an Activity, a Fragment or any Context,
 * passing the page to open as one of three extras: a page id, a PageInfo object or a URL.
 * Overloads that take key-value pairs turn them into a query string with Uri.Builder and add it as
 * a second extra only when at least one pair is given. Context overloads add
 * FLAG_ACTIVITY_NEW_TASK when the receiver is not an Activity, because Android requires a new task
 * when starting an activity from a non-Activity context.
 */
package app.data.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.calrenia.circus.PageInfo
import com.calrenia.circus.WebAppActivity

/**
 * 加载H5应用（根据AppId）
 */
fun Activity.openH5App(appId: String) {
    val intent = Intent(this, WebAppActivity::class.java).apply {
        putExtra("circus.pageId", appId)
    }
    startActivity(intent)
}

/**
 * 加载H5应用并传递参数（根据AppId）
 */
fun Activity.openH5App(appId: String, vararg param: Pair<String, String>) {
    // With no scheme or path set, the builder yields only the encoded query, e.g. "a" to "1", "b"
    // to "2" gives "?a=1&b=2".
    val uri = Uri.Builder()
    param.forEach { (key, value) ->
        uri.appendQueryParameter(key, value)
    }
    val paramStr = uri.toString()
    val intent = Intent(this, WebAppActivity::class.java).apply {
        putExtra("circus.pageId", appId)
        // With no pairs the string would be empty, so the extra is left out and WebAppActivity
        // sees only the page id.
        if (param.isNotEmpty()) {
            putExtra("circus.pageParam", paramStr)
        }
    }
    startActivity(intent)
}

/**
 * 在Fragment中加载H5应用（根据AppId）
 */
fun Fragment.openH5App(appId: String) {
    // requireContext throws IllegalStateException if the fragment is not attached, so call this
    // only while it is attached.
    val intent = Intent(requireContext(), WebAppActivity::class.java).apply {
        putExtra("circus.pageId", appId)
    }
    // Fragment.startActivity hands the launch to its host, so no NEW_TASK flag is needed here.
    startActivity(intent)
}

/**
 * 在Fragment中加载H5应用并传递参数（根据AppId）
 */
fun Fragment.openH5App(appId: String, vararg param: Pair<String, String>) {
    val uri = Uri.Builder()
    param.forEach { (key, value) ->
        uri.appendQueryParameter(key, value)
    }

    val paramStr = uri.toString()
    val intent = Intent(requireContext(), WebAppActivity::class.java).apply {
        putExtra("circus.pageId", appId)
        if (param.isNotEmpty()) {
            putExtra("circus.pageParam", paramStr)
        }
    }
    startActivity(intent)
}


/**
 * 根据AppId打开H5应用（通用方法）
 */
fun Context.openH5AppByAppId(appId: String) {
    val intent = Intent(this, WebAppActivity::class.java).apply {
        putExtra("circus.pageId", appId)
    }
    // Assigning flags replaces the whole value, which is fine here because the intent has no other
    // flags yet.
    if (this !is Activity) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    startActivity(intent)
}

/**
 * 根据AppId打开H5应用并传递参数（通用方法）
 */
fun Context.openH5AppByAppId(
    appId: String,
    vararg param: Pair<String, String>
) {
    val uri = Uri.Builder()
    param.forEach { (key, value) ->
        uri.appendQueryParameter(key, value)
    }
    val paramStr = uri.toString()
    val intent = Intent(this, WebAppActivity::class.java).apply {
        putExtra("circus.pageId", appId)
        if (param.isNotEmpty()) {
            putExtra("circus.pageParam", paramStr)
        }
    }
    if (this !is Activity) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    startActivity(intent)
}

/**
 * 加载H5应用（根据PageInfo对象）
 */
fun Context.openH5AppByInfo(pageInfo: PageInfo) {
    val intent = Intent(this, WebAppActivity::class.java).apply {
        // Uses its own key, so the id and URL extras are not set on this launch.
        putExtra("circus.pageInfo", pageInfo)
    }
    if (this !is Activity) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    startActivity(intent)
}

/**
 * 在普通页面中加载H5应用（根据URL参数）
 */
fun Context.openH5AppByURL(url: String) {
    // An empty URL returns without launching or reporting anything, but a blank string of spaces
    // still launches.
    if (url.isEmpty()) return

    val intent = Intent(this, WebAppActivity::class.java).apply {
        putExtra("circus.pageUrl", url)
    }
    if (this !is Activity) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    startActivity(intent)
}

/**
 * 在Fragment中加载H5应用（根据URL参数）
 */
fun Fragment.openH5AppByURL(url: String) {
    if (url.isEmpty()) return

    val intent = Intent(requireContext(), WebAppActivity::class.java).apply {
        putExtra("circus.pageUrl", url)
    }

    startActivity(intent)
}
