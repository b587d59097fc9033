/*
 * Maps each account kind to its lowercase string code, with NONE for no kind.
 */
package account.model

enum class AccountType(val type:String) {
    NONE("none"),
    CASH_TYPE("cash"),     //资金账户
    MARGIN_TYPE("margin"), //信用账户
}
