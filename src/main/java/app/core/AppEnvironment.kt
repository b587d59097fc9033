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
}
