/*
 * Writes to the Android log under a changeable tag, but only while the current environment's debug
 * flag is true. Each level runs its message through String.format only when arguments are given.
 */
package app.core

import android.util.Log

/**
 * 日志输出
 *
 */
object AppLogger : Logger {

    /**
     * 日志输出标签
     */
    var tag: String = "App-Log"

    /**
     * 格式化信息
     */
    private fun formatMessage(format: String, vararg args: Any): String {
        // With no arguments the text is returned unchanged, so a message such as "100%" logs
        // literally instead of being parsed as a format specifier.
        return if (args.isEmpty()) format
        else String.format(format, *args)
    }

    override fun debug(message: String, vararg args: Any) {
        // app is read on every call, so toggling debug takes effect at once; the environment
        // provider must already be registered.
        if (app.debug) {
            Log.d(tag, formatMessage(message, *args))
        }
    }

    override fun error(message: String, vararg args: Any) {
        if (app.debug) {
            Log.e(tag, formatMessage(message, *args))
        }
    }

    override fun warn(message: String, vararg args: Any) {
        if (app.debug) {
            Log.w(tag, formatMessage(message, *args))
        }
    }

    override fun wtf(message: String, vararg args: Any) {
        if (app.debug) {
            Log.wtf(tag, formatMessage(message, *args))
        }
    }

    override fun errorWithThrowable(message: String, e: Throwable, vararg args: Any) {
        if (app.debug) {
            Log.e(tag, formatMessage(message, *args), e)
        }
    }

    /**
     * The JSON is logged raw and never passed through formatMessage.
     */
    override fun debugJson(json: String) {
        if (app.debug) {
            Log.d(tag, json)
        }
    }

    override fun info(message: String, vararg args: Any) {
        if (app.debug) {
            Log.i(tag, formatMessage(message, *args))
        }
    }
}
