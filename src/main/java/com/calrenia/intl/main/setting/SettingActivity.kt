/*
 * Only sets its layout and holds no state; the settings logic lives in the fragments, and
 * SettingFragment finishes this host after a logout.
 */
package com.calrenia.intl.main.setting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calrenia.intl.R

/**
 * Route "/main/setting": hosts the settings graph (settings list, language, account, agreements, about, test screens).
 */
class SettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
    }
}
