/*
 * Tab item of type code 5 carrying four URL strings.
 */
package account.model

data class FixedTabItem constructor(
  val earningsDetailUrl: String,
  val tradeRecordUrl: String,
  val mineInvestUrl: String,
  val fundManagementUrl: String
) : TabItem(5)
