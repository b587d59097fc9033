/*
 * Passes every throwable and its message to LoggerFacade, then returns it unchanged.
 */
package app.intercept

import app.core.LoggerFacade

class LoggingInterceptor : Interceptor {
    override fun intercept(e: Throwable): Throwable {
        LoggerFacade.errorWithThrowable(e.message ?: "", e)
        return e
    }
}
