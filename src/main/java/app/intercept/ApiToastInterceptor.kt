/*
 * Toasts the message of any ApiException and passes every throwable on unchanged.
 */
package app.intercept

import android.content.Context
import app.core.toast
import app.exception.ApiException

class ApiToastInterceptor(private val context: Context) : Interceptor {
    override fun intercept(throwable: Throwable): Throwable {
        if (throwable is ApiException) {
            // A null message falls back to an empty string.
            context.toast(throwable.message ?: "") //没有包含errno等细节信息
        }
        return throwable
    }
}
