/*
 * Home list item holding status, banner list, appId, pic and isGesture, passing 11 to ListItem.
 */
package app.browse

import app.fund.model.FinanceBanner

data class HomeLoginStatusItem(
    val status: String,
    val banner: List<FinanceBanner>,
    val appId: String,
    val pic: Int,
    val isGesture: Boolean
) : ListItem(11)
