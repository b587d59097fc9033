/*
 * Holds one row of account asset figures as a list entry, passing 4 to AccountListItem. Only
 * onTheWayMoneyUrl can be reassigned after creation.
 */
package account.model

import app.browse.ColorNumber

data class AccountAssetsItem(
     val asset: String,//总资产
     val fundAsset: String,
     val enableBalance: String,//可取活期
     val gfFetchBalance: String,
     val incomeValue: ColorNumber,//前一交易日收益
     val initDate: String,//初始化日
     val icon: Int,
     val onTheWayMoney: String,
     var onTheWayMoneyUrl: String,
     ):AccountListItem(4)
