/*
 * Groups one account's fund, stock and bond holdings for a tab.
 */
package account.model

/**
 * The mutable flags hold view state, such as which section is expanded.
 */
data class SecuritiesListItem(
        val fundList: List<Fund>,
        var stkList: List<STK>,
        var bondList: List<Bond>,
        var incomeShowOrHide: Boolean,
        var accountId: String,
        var selectedIndex: Int = 0,
        var acctType: Int = 0,
        var fundIsExpand: Boolean = false,
        var stkIsExpand: Boolean = false,
        var bondIsExpand : Boolean = false
) : TabItem(15)
