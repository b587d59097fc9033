/*
 * Turns known app exceptions into a localized toast and returns the throwable unchanged. The text
 * is a string resource plus the codes: "http:code" on a new line for HttpStatusException, or
 * "(subCode, code)" for the others.
 */
package app.intercept

import android.content.Context
import com.calrenia.andbox.R
import app.core.toast
import app.exception.AuthException
import app.exception.HttpStatusException
import app.exception.NetworkException
import app.exception.ServiceException
import app.exception.TimeoutException

class ToastInterceptor(private val context: Context) : Interceptor {
    override fun intercept(e: Throwable): Throwable {
        // when takes the first matching branch; for example, NetworkException(0, -3, ...) from
        // NetworkErrorInterceptor shows its string followed by (-3, 0).
        val message = when (e) {
            is HttpStatusException -> "${context.getString(R.string.okhttp_interceptor_toast_1)}\n" +
                    "http:${e.code}"
            is NetworkException -> "${context.getString(R.string.okhttp_interceptor_toast_2)}(${e.subCode}, ${e.code})"
            is ServiceException -> "${context.getString(R.string.okhttp_interceptor_toast_3)}(${e.subCode}, ${e.code})"
            is AuthException -> "${context.getString(R.string.okhttp_interceptor_toast_4)}(${e.subCode}, ${e.code})"
            is TimeoutException -> "${context.getString(R.string.okhttp_interceptor_toast_5)}(${e.subCode}, ${e.code})"
            else -> ""
        }
        // Unmatched types give an empty message, so no toast appears for them.
        if (message.isNotEmpty()) {
            context.toast(message)
        }
        return e
    }
}
