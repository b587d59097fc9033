/*
 * Navigates through ARouter to the fixed user info route with the anchor view's context, then
 * reports the clicked view to the analytics auto-track helper.
 */
package com.calrenia.intl.main.main.mine

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.alibaba.android.arouter.launcher.ARouter

internal class UserInfoEntryClickListener(private val anchor: View) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        ARouter.getInstance().build("/main/main/mine/userinfo/user_info").navigation(anchor.context)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
