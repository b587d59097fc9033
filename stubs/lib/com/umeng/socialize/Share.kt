// Stand-in for Umeng share (com.umeng.socialize ShareAction, UMShareAPI, UMShareListener), an outside service
// that is not served: a share hands the text and link to the platform's app with an ACTION_SEND intent, or
// reports through the listener that the app is missing; the app's answer comes back through onActivityResult.
package com.umeng.socialize

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

private const val REQUEST_SHARE = 0x5a5a

interface UMShareListener {
    fun onStart(platform: SHARE_MEDIA)
    fun onResult(platform: SHARE_MEDIA)
    fun onError(platform: SHARE_MEDIA, t: Throwable)
    fun onCancel(platform: SHARE_MEDIA)
}

class UMShareAPI private constructor() {
    companion object {
        private val instance = UMShareAPI()
        /** The share handed to an app and waiting for its answer. */
        internal var pending: Pair<SHARE_MEDIA, UMShareListener?>? = null

        @JvmStatic
        fun get(context: Context) = instance
    }

    fun isInstall(activity: Activity, media: SHARE_MEDIA) =
        activity.packageManager.getLaunchIntentForPackage(media.appPackage) != null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val (media, listener) = pending?.takeIf { requestCode == REQUEST_SHARE } ?: return
        pending = null
        if (resultCode == Activity.RESULT_OK) listener?.onResult(media) else listener?.onCancel(media)
    }

    /** Forgets a share still waiting, so its listener is not kept. */
    fun release() {
        pending = null
    }
}

class ShareAction(private val activity: Activity) {
    private var text: String? = null
    private var platform: SHARE_MEDIA? = null
    private var web: UMWeb? = null
    private var listener: UMShareListener? = null

    fun withText(text: String) = apply { this.text = text }

    fun setPlatform(platform: SHARE_MEDIA) = apply { this.platform = platform }

    fun withMedia(web: UMWeb) = apply { this.web = web }

    fun setCallback(listener: UMShareListener) = apply { this.listener = listener }

    /**
     * This stub only sends plain text and a link through an ACTION_SEND intent to the platform's
     * package. Umeng's ShareAction goes through each platform's own SDK instead.
     */
    fun share() {
        val media = platform ?: return
        listener?.onStart(media)
        val words = text ?: listOfNotNull(web?.heading, web?.summary).joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(media.appPackage)
            .putExtra(Intent.EXTRA_SUBJECT, web?.heading).putExtra(Intent.EXTRA_TEXT, "$words\n${web?.url.orEmpty()}".trim())
        if (intent.resolveActivity(activity.packageManager) == null) {
            listener?.onError(media, ActivityNotFoundException("${media.appPackage} is not installed"))
            return
        }
        UMShareAPI.pending = media to listener
        activity.startActivityForResult(intent, REQUEST_SHARE)
    }
}
