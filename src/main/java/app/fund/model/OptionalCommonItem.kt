/*
 * A fund row tagged TypedItem code 0, built directly or from a FinanceOption with a separate nav
 * and colour.
 */
package app.fund.model

import app.browse.ColorNumber

data class OptionalCommonItem(
    val fundID: String = "",
    val isInCode: String = "",
    val fundNameCN: String = "", val ccy: String = "",
    val nav: String = "",
    val navDate: String = "",
    val url: String = "",
    val colorNumber: ColorNumber
) : TypedItem(0) {

    /**
     * isInCode appends " I " and riskLevelDesc only when that is non-empty, e.g. "X" with "R"
     * gives "X I R".
     */
    constructor(financeOption: FinanceOption, nav: String, colorNumber: ColorNumber) : this(
        financeOption.fundID,
            if (financeOption.riskLevelDesc.isEmpty()) financeOption.isInCode else financeOption.isInCode + " I " + financeOption.riskLevelDesc,
        financeOption.fundNameCN,
        financeOption.ccy,
        nav,
        financeOption.navDate,
        financeOption.url,
        colorNumber
    )
}
