/*
 * Interceptor that replaces a CancellationException with a NetworkUnavailableException built with
 * 0 and returns every other throwable unchanged.
 */
package app.common.util

import app.exception.NetworkUnavailableException
import app.intercept.Interceptor
import java.util.concurrent.CancellationException

/**
 * 将[CancellationException]映射为[NetworkUnavailableException]。
 */
class CancellationExceptionMapper : Interceptor {

    override fun intercept(t: Throwable): Throwable {
        return if (t is CancellationException) {
            NetworkUnavailableException(0)
        } else {
            t
        }
    }
}
