package app.bridge

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Host callbacks; onPageCreated is fired by Circus.createPage.
 */
interface BridgeEventListener {
    fun onPageCreated(navigator: Navigator)
    fun onUriReceived(uri: Uri)
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
}
