package com.calrenia.intl.router

import android.net.Uri
import android.os.Bundle
import app.common.util.DeepLinkNavigator
import app.core.LoggerFacade
import com.calrenia.intl.main.BaseActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus

class RouterActivity : BaseActivity() {

    /**
     * When this activity is the task's only one, the uri is posted on the "router" bus and the
     * launch route is opened below; otherwise it navigates straight away.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri: Uri? = intent.data
        val taskRoot = isTaskRoot
        LoggerFacade.info("Router uri=$uri, isTaskRoot=$taskRoot")
        if (uri != null) {
            if (taskRoot) {
                LiveEventBus.get<Uri>("router").post(uri)
            } else {
                DeepLinkNavigator.navigateRoot(this, uri)
            }
        }
        if (taskRoot) {
            ARouter.getInstance().build("/main/launch").navigation(this)
        }
        try {
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
