/*
 * Gates actions behind mobile and trade login, with callback, action-only and suspending forms of
 * each check.
 */
package trade.login.model

interface AccountLoginFlow {

    fun requireTradeLogin(block: (Boolean) -> Unit)

    fun requireTradeLoginAction(block: () -> Unit)

    fun requireMobileLoginAction(block: () -> Unit)

    fun startTradeLogin()

    suspend fun awaitTradeLogin(): Boolean

    suspend fun awaitMobileLogin(): Boolean

    fun requireMobileLogin(block: (Boolean) -> Unit)

}
