/*
 * Wraps an HTTP status as code, tagged SUB_CODE_HTTP_STATUS.
 */
package app.exception

class HttpStatusException(code: Int, message: String)
    : AppException(code, AppException.SUB_CODE_HTTP_STATUS, message)
