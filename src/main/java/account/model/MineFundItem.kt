/*
 * Fund row as tab item type 6; the secondary constructor turns a Fund into display fields.
 */
package account.model

import app.browse.ColorNumber
import app.common.util.formatAmount

data class MineFundItem(
  val fundName: String,
  val ccy: String,
  val currentAmount: String,
  val lastIncome: ColorNumber,
  val incomeBalance: ColorNumber,
  val fundID: String,
  val tag: String,
  val marketVale: String,
  val piFlag: Boolean,
  val url: String,
  val bg: Int,
  val isLastItem: Boolean,
): TabItem(6) {
  /**
   * Wraps both income strings as ColorNumber, formats the market value with formatAmount, and sets
   * piFlag true only when the Fund's flag equals "0".
   */
  constructor(fund: Fund, url: String,bg: Int,isLastItem: Boolean): this (fund.fundName,fund.ccy,fund.currentAmount,ColorNumber.fromPlain(fund.lastIncome),ColorNumber.fromPlain(fund.incomeBalance),fund.fundID,fund.tag,formatAmount(fund.marketVale),fund.piFlag == "0",url,bg,isLastItem)
}
