// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.UIUtil): dp to pixels.
package net.lucode.hackware.magicindicator.buildins

import android.content.Context

object UIUtil {
    @JvmStatic
    fun dip2px(context: Context, dpValue: Double): Int = (dpValue * context.resources.displayMetrics.density + 0.5).toInt()
}
