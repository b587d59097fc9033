/*
 * Row with a money string and a mutable url, passing 14 to the TabItem constructor.
 */
package account.model

data class OnTheWayMoneyItem constructor(val money: String,  var url:String) : TabItem(14)
