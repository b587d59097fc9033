package app.browse

/**
 * @param moreUrl   更多组合url
 */
data class GroupFundItem(
    val moreUrl: String,
    val combineList: List<Combine>
) : ListItem(type = 13)
