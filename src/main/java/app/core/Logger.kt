package app.core

/**
 * 程序日志约定
 *
 */
interface Logger {
    /**
     * 调试信息日志
     */
    fun debug(message: String, vararg args: Any)

    /**
     * 错误信息日志
     */
    fun error(message: String, vararg args: Any)

    /**
     * 警告信息日志
     */
    fun warn(message: String, vararg args: Any)

    /**
     * 紧急信息日志
     */
    fun wtf(message: String, vararg args: Any)

    /**
     * 错误信息日志
     */
    fun errorWithThrowable(message: String, e: Throwable, vararg args: Any)

    /**
     * 调试 Json 数据日志
     */
    fun debugJson(json: String)

    /**
     * 一般信息日志
     */
    fun info(message: String, vararg args: Any)
}
