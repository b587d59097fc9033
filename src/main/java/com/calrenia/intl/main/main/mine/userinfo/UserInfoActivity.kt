/*
 * Only sets the content layout and keeps no state of its own, so all screen logic, arguments and
 * back handling live in the fragments that layout brings in.
 */
package com.calrenia.intl.main.main.mine.userinfo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calrenia.intl.R

/**
 * Route "/main/main/mine/userinfo/user_info": hosts the user info graph (profile, then the nickname,
 * sex and self-introduction edit screen).
 */
class UserInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
    }
}
