/*
 * Defines the app environment contract: application, context, and debug and release flags. Default
 * members derive from those flags, so an implementer supplies only the four base properties.
 */
package app.core

import android.app.Application
import android.content.Context

/**
 * 应用环境约定
 *
 */
interface AppEnvironment {
    /**
     * 应用实例
     */
    val application: Application

    /**
     * 是否调试模式
     */
    var debug: Boolean

    /**
     * 是否正式版本
     */
    val released: Boolean

    /**
     * 应用上下文
     */
    val context: Context

    val isDebug: Boolean get() = debug
    val isReleased: Boolean get() = released

    /**
     * 分享与友盟 SDK 仅在正式启用（同意隐私）后可用
     */
    val isShareEnabled: Boolean get() = released
    /**
     * Returns the same value as isShareEnabled, since both follow released.
     */
    fun isUmengEnabled(): Boolean = released

    /**
     * 隐私与权限确认后的初始化状态
     */
    fun setInitState(state: Boolean) {
        debug = state
    }

    fun setPermissionRequested(requested: Boolean) {
        debug = requested
    }
}
