/*
 * List row for one private product, built directly or from a FundModel.
 */
package app.browse

data class PrivateProductItem(
    val fundID: String,
    val isInCode: String,
    val fundName: String,
    val ccy: String,
    val tagList: List<TagModel>,
    val returnText: String,
    val url: String,
    val colorNumber: ColorNumber,
) : ListItem(5) {
    /**
     * Copies seven FundModel fields and adds colorNumber; ccy stays separate from fundName, and
     * name, show, title, returnRate and pictureUrl are not kept.
     */
    constructor(fundModel: FundModel, colorNumber: ColorNumber) : this(
        fundID = fundModel.fundID,
        isInCode = fundModel.isInCode,
        fundName = fundModel.fundName,
        ccy = fundModel.ccy,
        tagList = fundModel.tagList,
        returnText = fundModel.returnText,
        url = fundModel.url,
        colorNumber = colorNumber,
    )
}
