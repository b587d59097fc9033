/*
 * Base for the app's exceptions, carrying a numeric code and subCode alongside the message. The
 * companion lists the negative subCodes that subclasses use to tag the kind of failure.
 */
package app.exception

//自定义异常
abstract class AppException : Exception {
    val code: Int
    val subCode: Int

    constructor(code: Int, subCode: Int, message: String) : super(message) {
        this.code = code
        this.subCode = subCode
    }

    /**
     * Same as the first constructor, but also chains the underlying cause.
     */
    constructor(code: Int, subCode: Int, message: String, cause: Throwable?) : super(message, cause) {
        this.code = code
        this.subCode = subCode
    }

    companion object {
        // subCode
        const val SUB_CODE_NETWORK_UNAVAILABLE = -1
        const val SUB_CODE_HTTP_CONNECT_TIMEOUT = -2  //http超时
        const val SUB_CODE_HTTP_IO_EXCEPTION = -3     //http读写异常
        const val SUB_CODE_HTTP_STATUS = -4           //http异常
        const val SUB_CODE_AUTH = -6                  //权限类

    }
}
