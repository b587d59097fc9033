package app.core

import android.content.Context
import android.view.View
import androidx.annotation.DimenRes

/**
 * 获取 Context 中预定义尺寸资源ID的像素值
 */
fun Context.contextDimenPixels(@DimenRes resId: Int): Int {
    // getDimensionPixelSize rounds, and it keeps a nonzero size at one pixel or more, unlike
    // dipToPx.
    return resources.getDimensionPixelSize(resId)
}

/**
 * 获取 View 中预定义尺寸资源ID的像素值
 */
fun View.viewDimenPixels(@DimenRes resId: Int): Int {
    return context.contextDimenPixels(resId)
}

/**
 * 将 Context 中 dip 值转成像素值
 */
fun Context.dipToPx(dp: Float): Int {
    // toInt truncates: 10.5 dp at density 2.75 gives 28.875, which becomes 28 px.
    return (dp * resources.displayMetrics.density).toInt()
}

/**
 * 将 Context 中 dip 值转成像素值
 */
fun Context.dipIntToPx(dp: Int): Int {
    return (dp * resources.displayMetrics.density).toInt()
}

/**
 * 将 View 中 dip 值转成像素值
 */
fun View.viewDipToPx(dp: Float): Int {
    return context.dipToPx(dp)
}

/**
 * 将 View 中 dip 值转成像素值
 */
fun View.viewDipIntToPx(dp: Int): Int {
    return context.dipIntToPx(dp)
}

/**
 * 将 Context 中像素值转成 dip 值
 */
fun Context.pxToDip(px: Int): Float {
    // Not rounded: 30 px at density 2.0 gives 15.0 dp.
    return px / resources.displayMetrics.density
}

/**
 * 将 View 中像素值转成 dip 值
 */
fun View.viewPxToDip(px: Int): Float {
    return context.pxToDip(px)
}

/**
 * 将 Context 中像素值转成 sp 值
 */
fun Context.pxToSp(px: Int): Float {
    // scaledDensity includes the user's font scale. At density 2 and font scale 1.5, 30 px gives
    // 10 sp.
    return px / resources.displayMetrics.scaledDensity
}

/**
 * 将 View 中像素值转成 sp 值
 */
fun View.viewPxToSp(px: Int): Float {
    return context.pxToSp(px)
}

/**
 * 将 Context 中 sp 值转成像素值
 */
fun Context.spToPx(sp: Float): Int {
    // Truncates like dipToPx.
    return (sp * resources.displayMetrics.scaledDensity).toInt()
}

/**
 * 将 Context 中 sp 值转成像素值
 */
fun Context.spIntToPx(sp: Int): Int {
    return (sp * resources.displayMetrics.scaledDensity).toInt()
}

/**
 * 将 View 中 sp 值转成像素值
 */
fun View.viewSpToPx(sp: Float): Int {
    return context.spToPx(sp)
}

/**
 * 将 View 中 sp 值转成像素值
 */
fun View.viewSpIntToPx(sp: Int): Int {
    return context.spIntToPx(sp)
}
