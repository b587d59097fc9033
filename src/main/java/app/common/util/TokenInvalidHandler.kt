package app.common.util

import app.intercept.Interceptor
import app.net.client.IntlApiException

class TokenInvalidHandler: Interceptor {
    override fun intercept(t: Throwable): Throwable {

        if (t is IntlApiException) {
            if (t.responseValue.isTokenInvalid) {
                f.g.a.b.b("token_invalid").j(t.responseValue.message)
            }
        }
        return t
    }
}
