/*
 * Display row for one holding that passes 7 to TabItem. It holds text fields, two ColorNumber
 * values, a background int and a last-row flag.
 */
package account.model

import app.browse.ColorNumber
import app.common.util.NumberFormatter

data class OtherFundItem constructor(
    val stockCode: String,
    val stockName: String,
    val enableAmount: String ,
    val marketValue: String,
    val costPrice: String,
    val lastPrice: String,
    val incomeBalance: ColorNumber,
    val incomeRate: ColorNumber,
    val bg: Int,
    val isLastItem: Boolean) : TabItem(7) {

    /**
     * Builds the row from a StockItem. Amount, market value and both prices go through
     * NumberFormatter.formatPriceText. Income balance goes through ColorNumber.fromPlain, and
     * income rate goes through ColorNumber.fromPercent.
     */
    constructor(stk: StockItem, bg: Int, isLastItem: Boolean):this(
        stk.stockCode,
        stk.stockName,
        NumberFormatter.formatPriceText(stk.enableAmount),
        NumberFormatter.formatPriceText(stk.marketValue),
        NumberFormatter.formatPriceText(stk.closePrice),//成本价
        NumberFormatter.formatPriceText(stk.lastPrice),
        ColorNumber.fromPlain(stk.incomeBalance),
        ColorNumber.fromPercent(stk.incomeRate),
        bg,
        isLastItem)

}
