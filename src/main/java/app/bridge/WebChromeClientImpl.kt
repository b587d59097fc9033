/*
 * Bridges WebView chrome events to the CircusPage: fullscreen video views, load progress, file
 * choosing, and camera or microphone requests. A web permission request is mapped to Android
 * permissions, which are asked for in a coroutine on the page's lifecycle scope. The request is
 * then granted or denied as a whole, and requests that cannot be mapped fall back to the base
 * client. The custom view callback is kept from onShowCustomView until onHideCustomView.
 */
package app.bridge

import android.Manifest
import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import app.permission.PermissionResult
import app.permission.permission
import kotlinx.coroutines.launch

class WebChromeClientImpl(private val page: CircusPage) : WebChromeClient() {
    var customViewCallback: CustomViewCallback? = null

    override fun onHideCustomView() {
        super.onHideCustomView()
        customViewCallback?.onCustomViewHidden()
        // Cleared so that a later hide does not signal the same callback again.
        customViewCallback = null
        page.exitFullscreen()
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        if (request?.resources == null || request.resources.isEmpty()) {
            super.onPermissionRequest(request)
            return
        }

        val permissions = mutableListOf<String>()
        // Only video and audio capture map to permissions. For example, [VIDEO_CAPTURE,
        // AUDIO_CAPTURE] gives [CAMERA, RECORD_AUDIO], and other resources add nothing.
        for (resource in request.resources) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE == resource) {
                permissions.add(Manifest.permission.CAMERA)
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE == resource) {
                permissions.add(Manifest.permission.RECORD_AUDIO)
            }
        }

        if (permissions.isEmpty()) {
            super.onPermissionRequest(request)
            return
        }

        @Suppress("EXPERIMENTAL_API_USAGE")
        page.lifecycleOwner.lifecycleScope.launch {
            try {
                val result = page.context.activity.permission(*(permissions.toTypedArray()))
                if (result is PermissionResult.PermissionSuccess) {
                    // Grants every requested resource, including any that added no permission.
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            } catch (e: Exception) {
                // If the permission query fails, the request goes to the base client's handling.
                super@WebChromeClientImpl.onPermissionRequest(request)
            }
        }
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        super.onPermissionRequestCanceled(request)
    }

    override fun onProgressChanged(webView: WebView, newProgress: Int) {
        super.onProgressChanged(webView, newProgress)
        page.onProgressChanged(newProgress)
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        super.onShowCustomView(view, callback)
        customViewCallback = callback
        page.enterFullscreen(view)
    }

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, params: FileChooserParams?): Boolean {
        page.webViewSettings.webFileChooser.onShowFileChooser(filePathCallback, params)
        // Returning true tells WebView that the chooser will call filePathCallback itself.
        return true
    }
}
