/*
 * A ListItem of type 2 wrapping a list of HotModel entries.
 */
package app.browse

data class FundOrHotSpotItem(
    val hotList: List<HotModel>
) : ListItem(type = 2)
