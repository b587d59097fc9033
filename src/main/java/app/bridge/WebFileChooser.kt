package app.bridge

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.appcompat.app.AlertDialog
import androidx.core.content.MimeTypeFilter
import androidx.lifecycle.lifecycleScope
import com.calrenia.circus.FileChooserFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.coroutines.launch

/**
 * File Picker Orchestrator (MediaType Only)
 *
 * Picks a file selection strategy by MediaType and hands the result to the WebView callback.
 */
class WebFileChooser(private val page: CircusPage) {

    private val activity = page.context.activity
    private var pendingCallback: ValueCallback<Array<Uri>>? = null

    // MediaType-based strategies, created on first use
    private val fileStrategy by lazy { FileStrategy(chooserFragment) }
    /**
     * Lazy strategies keep the fragment found at first use.
     */
    private val photoStrategy by lazy { CameraCaptureHandler(page, chooserFragment) }
    private val videoStrategy by lazy { VideoCaptureHandler(page, chooserFragment) }

    /**
     * Handles a WebChromeClient.onShowFileChooser request.
     */
    fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // Cancel any pending callback
        pendingCallback?.onReceiveValue(null)
        // Kept until a result or cancel arrives. WebView expects each callback to be answered
        // exactly once.
        pendingCallback = filePathCallback

        // Only the first accept type is used. With no params or no types, any type is accepted.
        val acceptType = fileChooserParams?.acceptTypes?.getOrNull(0) ?: "*/*"
        val isCapture = fileChooserParams?.isCaptureEnabled ?: false

        if (isCapture) {
            // Capture is requested (e.g. accept="image/*" capture="camera"):
            // the strategy is picked from the accept type without asking the user.
            chooseFileAsync(acceptType, MediaType.AUTO)
        } else {
            showSourceDialog(acceptType)
        }
        // True tells WebView this chooser will answer the callback itself.
        return true
    }

    /**
     * Request file selection based on MIME type.
     */
    private fun chooseFileAsync(mimeType: String, type: MediaType) {
        page.lifecycleOwner.lifecycleScope.launch {
            val strategy = when (type) {
                MediaType.FILE -> fileStrategy
                MediaType.PHOTO -> photoStrategy
                MediaType.VIDEO -> videoStrategy
                MediaType.AUTO -> when {
                    // Video is checked before image, so the order decides which strategy wins.
                    MimeTypeFilter.matches(mimeType, "video/*") -> videoStrategy
                    MimeTypeFilter.matches(mimeType, "image/*") -> photoStrategy
                    else -> fileStrategy
                }
            }
            // Suspends until the strategy yields a result. The coroutine is tied to the page's
            // lifecycle owner.
            val uri = strategy.resolve(mimeType)
            completeCallback(uri ?: Uri.EMPTY)
        }
    }

    companion object {
        /**
         * These codes route picked results back to their strategy.
         */
        const val REQUEST_FILE = 1002
        const val REQUEST_PHOTO = 1003
        const val REQUEST_VIDEO = 1004
        const val CHOOSER_TAG = "circus:FileChooserFragment"
    }

    /**
     * Finds the headless UI host, attaching a new one if none is present.
     */
    private val chooserFragment: FileChooserFragment
        get() = activity.supportFragmentManager.findFragmentByTag(CHOOSER_TAG) as FileChooserFragment?
            ?: FileChooserFragment().also {
                // Commits synchronously so the next tag lookup finds it. State loss is allowed so
                // attaching after the state is saved does not throw.
                activity.supportFragmentManager.beginTransaction()
                    .add(it, CHOOSER_TAG)
                    .commitNowAllowingStateLoss()
            }

    /**
     * Delivers a picked result to the strategy matching the request code.
     */
    fun deliverToStrategy(requestCode: Int, uri: Uri) {
        // Unknown request codes are ignored.
        when (requestCode) {
            REQUEST_FILE -> fileStrategy.onUriSelected(uri)
            REQUEST_PHOTO -> photoStrategy.onUriSelected(uri)
            REQUEST_VIDEO -> videoStrategy.onUriSelected(uri)
        }
    }

    /**
     * Completes the WebView callback with the final result; Uri.EMPTY (nothing chosen) is answered
     * with null, as WebView takes a cancel.
     */
    private fun completeCallback(uri: Uri) {
        pendingCallback?.onReceiveValue(if (uri == Uri.EMPTY) null else arrayOf(uri))
        // Cleared after delivery, so later completions do nothing.
        pendingCallback = null
    }

    private fun showSourceDialog(mimeType: String) {
        val builder = AlertDialog.Builder(activity)
        builder.setItems(arrayOf("拍照", "从照片中选择")) { dialog, which ->
            val type = if (which == 0) MediaType.PHOTO else MediaType.FILE
            chooseFileAsync(mimeType, type)
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
        // Dismissing the dialog still answers the callback, with null.
        builder.setOnCancelListener { completeCallback(Uri.EMPTY) }
        builder.show()
    }
}
