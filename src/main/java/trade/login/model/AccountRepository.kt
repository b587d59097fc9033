/*
 * Extends SessionStore with login checks, mobile login and logout, an account uid fetch, session
 * clearing and the last mobile number used to log in.
 */
package trade.login.model

import app.net.client.SessionStore

interface AccountRepository : SessionStore {

    fun isTradeLoggedIn(): Boolean

    fun isMobileLoggedIn(): Boolean

    suspend fun fetchAccountUid(): String?

    suspend fun login(request: MobileTelLoginRequest): MobileTelLoginResponse?

    suspend fun logout()

    fun clearSession()

    suspend fun lastLoginMobileTel(): String
}
