/*
 * Integer codes that tag view item types; DefaultFundItem passes DEFAULT_FUND to ItemBase.
 */
package app.fund.model

/**
 * 說明：view item 型別代碼
 * */

object FundCodes {
    const val BANNER_LIST = 11
    const val SECTION_LIST = 12
    const val CATEGORY_LIST = 13
    const val FUND_CAROUSEL = 14
    const val FUND_REMARK = 15

    /**
     * Tab codes use values of 120 and up, above the list codes.
     */
    const val SECTION_TABS = 120
    const val CATEGORY_TABS = 130
    const val RANK_TABS = 150


    const val DEFAULT_FUND = 90
    const val LOAD = 200
}
