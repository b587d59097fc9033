/*
 * Builds a callback that inflates the loading layout into the given parent, sets the parent's
 * height from the screen width, and loads the drawable into its image view with Glide. The object
 * only forwards to this function.
 */
package app.common.util

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.calrenia.intl.R

/**
 * 加载中布局：填充布局并设置高度（高度 = 屏幕宽 × 占比），显示加载图片
 *
 * @param drawableRes Loading 图片资源
 * @param widthRatio  高度比例
 */
fun createLoadingFooter(
    @DrawableRes drawableRes: Int,
    widthRatio: Float
): (LayoutInflater, ViewGroup) -> Unit {
    return { inflater, parent ->
        inflater.inflate(R.layout.recyclerview_loading_layout, parent)
        // A 1080 px wide screen with ratio 0.5 gives a 540 px height; parent.layoutParams must
        // already be set.
        parent.layoutParams.height =
            (parent.context.resources.displayMetrics.widthPixels * widthRatio).toInt()
        val iv = parent.findViewById<ImageView>(R.id.iv)
        Glide.with(iv).load(drawableRes).into(iv)
    }
}

object LoadingFooterHelper {
    fun createLoadingFooter(@DrawableRes drawableRes: Int, widthRatio: Float) =
        app.common.util.createLoadingFooter(drawableRes, widthRatio)
}
