/*
 * List row for one combine, built directly or from a Combine.
 */
package app.browse

data class FundCombineItem(
    val combineID: String,
    val combineName: String,
    val tagList: List<TagModel> = emptyList(),
    val returnText: String,
    val url: String,
    val colorNumber: ColorNumber,
) : ListItem(4) {
    /**
     * The name gets ccy after one space: "Growth" with "USD" gives "Growth USD".
     */
    constructor(combine: Combine, colorNumber: ColorNumber) : this(
        combineID = combine.combineID,
        combineName = combine.combineName + " " + combine.ccy,
        tagList = combine.tagList,
        returnText = combine.returnText,
        url = combine.url,
        colorNumber = colorNumber,
    )
}
