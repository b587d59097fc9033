/*
 * Handles anything not already an AppException by logging a debug line, printing its stack trace
 * and showing a generic toast. Every throwable is returned unchanged.
 */
package app.intercept

import android.content.Context
import app.core.LoggerFacade
import app.core.toast
import app.exception.AppException

class UnexpectedErrorInterceptor(private val context: Context) : Interceptor {
    override fun intercept(throwable: Throwable): Throwable {
        if (throwable !is AppException) {
            LoggerFacade.debug("Unexpected exception.")
            throwable.printStackTrace()
            context.toast("程序开小差了。")
        }
        return throwable
    }
}
