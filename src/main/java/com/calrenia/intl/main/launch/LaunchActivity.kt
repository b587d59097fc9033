/*
 * Shows the launch screen reached by the /main/launch route. On API 28 and up, it lets the window
 * draw into the short-edge display cutout and hides the status bar before inflating
 * activity_launch, so the layout fills the whole screen.
 */
package com.calrenia.intl.main.launch

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.calrenia.intl.R
import com.calrenia.intl.main.BaseActivity

@Route(path = "/main/launch")
class LaunchActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 适配刘海屏，页面全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            // Above O_MR1 (27) means API 28 and up, the first level where layoutInDisplayCutoutMode
            // exists.
            val lp = window.attributes
            // SHORT_EDGES lets content extend into a cutout along the top or bottom edge of the
            // screen in portrait.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        setContentView(R.layout.activity_launch)
    }
}
