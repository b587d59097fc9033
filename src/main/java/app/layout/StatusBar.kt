/*
 * Lets an activity draw under a transparent status bar, and reads the bar's height through the
 * same system dimen lookup ScreenHelper uses.
 */
package app.layout

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

fun Activity.setStatusBarTransparent() {
  val decorView = window.decorView
  val option: Int
  // From M on, the light flag draws dark status bar icons over the transparent bar.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    window.statusBarColor = Color.TRANSPARENT
    option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
  } else {
    // Before M there is no light-status flag, so the icons keep their default colour;
    // LAYOUT_STABLE keeps the reported insets steady.
    option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
  }
  // Assignment replaces every system UI flag already set on the decor view rather than adding to
  // them.
  decorView.systemUiVisibility = option
  // statusBarColor only takes effect once the translucent flag is cleared and bar backgrounds are
  // drawn.
  window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
  window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
}

object StatusBarUtil {
  /**
   * 状态栏高度（px），取自系统 dimen 资源；没有时为 0
   */
  fun getStatusBarHeight(context: Context): Int = ScreenHelper.systemDimen(context, "status_bar_height")
}
