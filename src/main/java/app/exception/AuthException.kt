/*
 * Auth failure tagged SUB_CODE_AUTH, with no message text.
 */
package app.exception

class AuthException(code: Int)
    : AppException(code, AppException.SUB_CODE_AUTH, "")
