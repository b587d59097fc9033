package trade.login.model

import org.koin.core.qualifier.named

/**
 * Account模块使用的Koin限定符
 */
object AccountScopes {

    /**
     * Account SharedPreferences 的限定符
     */
    val accountScope = named("account")

    /**
     * Account 作用域标识符
     */
    val accountScopeAlias = named("account")
}
