/*
 * Shows one picture at full screen. On Android P and later, the window is first set to draw into
 * the short-edge display cutout with the status bar hidden. Then the layout is inflated and Glide
 * loads the URL from the "headerPicUrl" extra into the image view. Tapping the back view finishes
 * the activity.
 */
package com.calrenia.intl.main.main.mine.userinfo

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.calrenia.intl.R

class ShowHeaderPicActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Draw into the display cutout area and hide the status bar
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        setContentView(R.layout.activity_show_header_pic)

        // This is null when the extra is absent; the placeholder drawable is shown while the load
        // is pending.
        val header = intent.getStringExtra("headerPicUrl")

        Glide.with(this)
            .load(header)
            .placeholder(R.drawable.ic_mine_header_pic)
            .into(findViewById<ImageView>(R.id.iv_header_pic))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
