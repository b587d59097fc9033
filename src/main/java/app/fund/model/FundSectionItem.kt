/*
 * Describes a tabbed section item of type FundCodes.SECTION_TABS; selectedIndex and pageSize are
 * var, so the chosen tab and page size change on the same instance.
 */
package app.fund.model

class FundSectionItem(
    val categoryId: String,
    val itemTitle: String,
    val itemSubTitle: String,
    val type: String,
    var selectedIndex: Int,
    var pageSize: Int,
    val subpropertyList: List<SubProperty>,
    val tabList: List<SubjectCategory>
) : ItemBase(FundCodes.SECTION_TABS)
