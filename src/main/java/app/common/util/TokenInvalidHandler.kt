/*
 * Returns every throwable unchanged. When an API error reports an invalid token, it also posts the
 * error message on the token_invalid event bus.
 */
package app.common.util

import app.intercept.Interceptor
import app.net.client.IntlApiException
import com.jeremyliao.liveeventbus.LiveEventBus

class TokenInvalidHandler: Interceptor {
    override fun intercept(t: Throwable): Throwable {

        if (t is IntlApiException) {
            if (t.responseValue.isTokenInvalid) {
                LiveEventBus.get<String>("token_invalid").post(t.responseValue.message)
            }
        }
        return t
    }
}
