/*
 * Open network failure type keeping the caller's subCode and cause.
 */
package app.exception

open class NetworkException(code: Int, subCode: Int, message: String, cause: Throwable?) :
        AppException(code, subCode, message, cause)
