/*
 * A tab row item of type FundCodes.RANK_TABS; only selectedIndex can be reassigned after
 * construction.
 */
package app.fund.model

class FundTabItem(
    val categoryId: String,
    val itemTitle: String,
    val itemSubTitle: String,
    val type: String,
    var selectedIndex: Int,
    val tabList: List<SubjectCategory>
) : ItemBase(FundCodes.RANK_TABS)
