/*
 * Pairs an explanation text and fund rows under FundCodes.FUND_REMARK, with a reassignable remark.
 */
package app.fund.model

class FundRemarkItem(
    val type: String,
    val fundExplain: String,
    var remark: String,
    val dataList: List<DiscoveryFundModel>
) : ItemBase(FundCodes.FUND_REMARK)
