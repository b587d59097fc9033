/*
 * Wraps banners as one list item tagged FundCodes.BANNER_LIST.
 */
package app.fund.model

class FinanceBannerList(val list: List<FinanceBanner>) : ItemBase(FundCodes.BANNER_LIST)
