/*
 * Pairs a title with its fund rows as a FundCodes.FUND_CAROUSEL item.
 */
package app.fund.model

class FundTitleItem(
    val itemTitle: String,
    val dataList: List<DiscoveryFundModel>
) : ItemBase(FundCodes.FUND_CAROUSEL)
