/*
 * No-network failure tagged SUB_CODE_NETWORK_UNAVAILABLE, with no message text.
 */
package app.exception

class NetworkUnavailableException(code: Int)
    : AppException(code, AppException.SUB_CODE_NETWORK_UNAVAILABLE, "")
