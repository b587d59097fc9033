/*
 * Applies the same keyboard resizing to any given view, but with a listener that can be detached.
 * init calls startListening, and the listening flag keeps repeated start or stop calls from adding
 * or removing the listener twice. Each layout pass rereads the view's params and, when the visible
 * height changed, sets a fixed height or MATCH_PARENT.
 */
package app.layout

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class KeyboardHeightWatcher(val hostView: View, var includeNavigationBar: Boolean = true) {
  private val layoutView: View = hostView
  private var previousHeight: Int = 0
  private var layoutParams: ViewGroup.LayoutParams? = null
  private var listening: Boolean = false
  private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
    adjustLayoutHeight()
  }

  init {
    startListening()
  }

  private fun computeVisibleHeight(): Int {
    val frame = Rect()

    layoutView.getWindowVisibleDisplayFrame(frame)
    // Read on every pass, so a change takes effect at the next layout.
    if (includeNavigationBar) {
      val navigationBarHeight = ScreenHelper.getNavigationBarHeight(layoutView.context)
      return frame.bottom - frame.top + navigationBarHeight
    } else {
      return frame.bottom - frame.top
    }
  }

  private fun adjustLayoutHeight() {
    // Rereading here picks up params replaced since the last pass. If the view has none, the
    // height change is skipped but layout is still requested.
    layoutParams = layoutView.layoutParams
    val visibleHeight = computeVisibleHeight()
    if (visibleHeight != previousHeight) {
      val rootView = layoutView.rootView
      val screenHeight = rootView.height
      val keyboardHeight = screenHeight - visibleHeight
      if (keyboardHeight > screenHeight / 4) {
        // keyboard probably just became visible
        layoutParams?.height = screenHeight - keyboardHeight
      } else {
        // keyboard probably just became hidden
        layoutParams?.height = FrameLayout.LayoutParams.MATCH_PARENT
      }
      layoutView.requestLayout()
      previousHeight = visibleHeight
    }
  }

  fun startListening() {
    if (!listening) {
      layoutView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
      listening = true;
    }
  }

  fun stopListening() {
    if (listening) {
      layoutView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
      listening = false;
    }
  }

}
