/*
 * Resizes the activity's first content child while the soft keyboard shows. A global layout
 * listener compares the visible window height on every pass and, when it changes, sets a fixed
 * height or restores MATCH_PARENT. The listener keeps the instance alive, and no code here removes
 * it.
 */
package app.layout

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import app.core.EnvironmentHolder

class ContentResizer private constructor(activity: Activity) {
  private val contentView: View
  private val contentParams: FrameLayout.LayoutParams
  private var previousHeight: Int = 0

  init {
    this.contentView = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    this.contentView.viewTreeObserver.addOnGlobalLayoutListener { adjustContentHeight() }
    // The cast relies on the child sitting directly in the content FrameLayout.
    this.contentParams = contentView.layoutParams as FrameLayout.LayoutParams
  }

  private fun computeVisibleHeight(): Int {
    val frame = Rect()

    contentView.getWindowVisibleDisplayFrame(frame)
    val navigationBarHeight = ScreenHelper.getNavigationBarHeight(EnvironmentHolder.environment.context)
    return frame.bottom - frame.top + navigationBarHeight
  }

  private fun adjustContentHeight() {
    val visibleHeight = computeVisibleHeight()
    if (visibleHeight != previousHeight) {
      val rootView = contentView.rootView
      val screenHeight = rootView.height
      val keyboardHeight = screenHeight - visibleHeight
      // For example, with a root height of 2000 and a visible height of 1200, keyboardHeight is
      // 800, which is above 500, so the content becomes 1200 tall. A 100-pixel gap stays under the
      // quarter and restores MATCH_PARENT.
      if (keyboardHeight > screenHeight / 4) {
        // keyboard probably just became visible
        contentParams.height = screenHeight - keyboardHeight
      } else {
        // keyboard probably just became hidden
        contentParams.height = FrameLayout.LayoutParams.MATCH_PARENT
      }
      contentView.requestLayout()
      previousHeight = visibleHeight
    }
  }

  companion object {
    /**
     * Resizes the activity's content view to the area left visible by the soft keyboard.

     * @param activity The Activity to be modified
     */
    fun install(activity: Activity) {
      ContentResizer(activity)
    }
  }

}
