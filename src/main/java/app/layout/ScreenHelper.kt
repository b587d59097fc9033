/*
 * Reads Android system dimension resources by name, in pixels.
 */
package app.layout

import android.content.Context

object ScreenHelper {
    /**
     * 系统导航栏高度（px），取自系统 dimen 资源；没有时为 0
     */
    fun getNavigationBarHeight(context: Context): Int = systemDimen(context, "navigation_bar_height")

    internal fun systemDimen(context: Context, name: String): Int {
        // getIdentifier returns 0 when the platform has no such dimen, which becomes 0 px below.
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
