package app.bridge

import android.view.View

/**
 * Hooks the page's WebView clients call: fullscreen video, page start and finish, load errors and progress.
 */
interface ViewCallbacks {
  fun enterFullscreen(customView: View)

  fun onPageStarted()

  fun isFullscreen(): Boolean

  fun exitFullscreen(): Boolean

  fun showLoadError()

  fun onProgressChanged(progress: Int)

  fun onPageFinished()
}
