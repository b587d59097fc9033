package app.fund.model

/**
 * Code 13 within ItemBase. expanded and dataList are mutable, so the item can change in place.
 */
class FundCategoryItem(
    val categoryId: String,
    val fundExplain: String,
    val type: String,
    var expanded: Boolean,
    val dataList: MutableList<DiscoveryFundModel>
) : ItemBase(FundCodes.CATEGORY_LIST) {

}
