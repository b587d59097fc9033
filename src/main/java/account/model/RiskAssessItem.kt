/*
 * Row with a url, a picture int, a visibility flag and a title resource id, passing 10 to TabItem.
 */
package account.model

data class RiskAssessItem constructor(val url: String, val pic:Int, val isShow: Boolean, val titleResId: Int) : TabItem(10)
