/*
 * Plain string constants naming login kinds; `const` lets them be used where compile-time values
 * are required.
 */
package trade.login.model

object LoginType {
    const val tradeAccountLogin = "trade_account_login"
    const val mobileTelLogin = "mobile_tel_login"
}
