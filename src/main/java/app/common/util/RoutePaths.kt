/*
 * Route path strings, each starting with "/".
 */
package app.common.util

/**
 * 路由路径常量
 */
object RoutePaths {

    const val FUND_LIST_SINGLE = "/fund/list/single"

    const val INVALID_INVEST = "/main/autoinvest/InvalidInvest"
    const val AUTO_INVEST_DETAILS = "/main/autoinvest/AutoInvestDetails"
    const val AUTO_INVEST_RECORD = "/main/autoinvest/AutoInvestRecord"
}
