/*
 * List item of type 1 holding the user's status, asset, last income and display flags.
 */
package app.browse

data class HeaderOfLoginItem(
    val status: String,       // 当前用户状态
    val asset: String,
    val lastIncome: ColorNumber,
    val initDate: String,
    val intoCashAppId: String,
    val fixedInvestAppId: String,
    val isShowFundValue: Boolean
) : ListItem(type = 1)
