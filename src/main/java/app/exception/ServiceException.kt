/*
 * Service-side failure with a caller-chosen code and subCode, with or without a cause.
 */
package app.exception

class ServiceException : AppException {
    constructor(code: Int, subCode: Int, message: String, cause: Throwable? = null)
        : super(code, subCode, message, cause)

    constructor(code: Int, subCode: Int, message: String)
        : super(code, subCode, message)
}
