/*
 * Sends the user to the user info page through ARouter at a fixed route, launched from the anchor
 * view's context, and then tracks the clicked view.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.alibaba.android.arouter.launcher.ARouter

internal class UserInfoNameClickListener(private val anchor: View) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        ARouter.getInstance().build("/main/main/mine/userinfo/user_info").navigation(anchor.context)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
