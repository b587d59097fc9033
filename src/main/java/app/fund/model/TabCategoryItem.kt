/*
 * A category entry tagged FundCodes.CATEGORY_TABS, holding tabList and a mutable selectedIndex
 * changeable in place.
 */
package app.fund.model

class TabCategoryItem(
    val categoryId: String,
    val itemTitle: String,
    val itemSubTitle: String,
    val type: String,
    var selectedIndex: Int,
    val tabList: MutableList<SubjectCategory>
) : ItemBase(FundCodes.CATEGORY_TABS) {

}
