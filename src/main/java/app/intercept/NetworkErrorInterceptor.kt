/*
 * Maps Retrofit HTTP failures and raw I/O failures into the app's exception types, so later
 * interceptors can match on them; anything else passes through.
 */
package app.intercept

import app.exception.AppException
import app.exception.HttpStatusException
import app.exception.NetworkException
import java.io.IOException
import retrofit2.HttpException

class NetworkErrorInterceptor : Interceptor {
    override fun intercept(throwable: Throwable): Throwable {
        // HttpException is tested first, so it wins if it is also an IOException.
        return when (throwable) {
            is HttpException -> {
                // code() is the HTTP status; a null message becomes empty.
                HttpStatusException(throwable.code(), throwable.message ?: "")
            }
            is IOException -> {
                // Code is fixed at 0, and the IOException's own cause is kept rather than the
                // IOException itself; for example, a SocketTimeoutException becomes subCode -3
                // here, not a TimeoutException.
                NetworkException(
                    0,
                    AppException.SUB_CODE_HTTP_IO_EXCEPTION,
                    (throwable.message ?: "Http request io exception."),
                    throwable.cause
                )
            }
            else -> {
                throwable
            }
        }
    }
}
