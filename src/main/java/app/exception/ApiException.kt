/*
 * Open AppException subtype for API errors; subCode defaults to zero.
 */
package app.exception

open class ApiException(code: Int, subCode: Int = 0, message: String)
    : AppException(code, subCode, message)
