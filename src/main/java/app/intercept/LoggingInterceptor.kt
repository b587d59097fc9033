package app.intercept

import app.core.Logger2

class LoggingInterceptor : Interceptor {
    override fun intercept(e: Throwable): Throwable {
        // Logs every throwable it receives and never replaces it.
        Logger2.errorWithThrowable(e.message ?: "", e)
        return e
    }
}
