/*
 * Holds one section's fund rows under FundCodes.SECTION_LIST, with an expanded flag that can be
 * toggled in place.
 */
package app.fund.model

class FundSectionListItem(
    val categoryId: String,
    val type: String,
    val fundExplain: String,
    var expanded: Boolean,
    val dataList: List<DiscoveryFundModel>
) : ItemBase(FundCodes.SECTION_LIST)
