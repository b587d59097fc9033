/*
 * Receives the decoded bitmap for one banner and writes it to the "launchImg" directory in a
 * background coroutine, naming the file from the banner's img value.
 */
package com.calrenia.intl.main.launch

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import app.core.EnvironmentHolder
import app.common.util.AppUtils
import app.launch.StartUpBean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StartImageTarget(private val startUpBean: StartUpBean) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        // 保存启动图片到本地
        GlobalScope.launch {
            // The save runs off Glide's callback thread, so that thread is not held up by writing
            // the file.
            AppUtils.saveBitmap(
                resource,
                AppUtils.buildFilePath(
                    EnvironmentHolder.environment.context,
                    "launchImg"
                ),
                AppUtils.getFileName(startUpBean.img)
            )
        }
    }
}
