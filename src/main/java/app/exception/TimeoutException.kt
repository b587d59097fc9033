/*
 * Connection timeout tagged SUB_CODE_HTTP_CONNECT_TIMEOUT, with no message text.
 */
package app.exception

class TimeoutException(code: Int)
    : AppException(code, AppException.SUB_CODE_HTTP_CONNECT_TIMEOUT, "")
