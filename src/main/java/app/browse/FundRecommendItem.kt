/*
 * A fund row that is a BaseItem with code 0 and the fixed text 立即买入, holding a fund's fields plus
 * a pic and a ColorNumber.
 */
package app.browse

data class FundRecommendItem(
    val fundID: String,
    val isInCode: String,
    val fundName: String,
    val ccy: String,
    val tagList: List<TagModel>,
    val returnText: String,
    val url: String,
    val pic: Int,
    val colorNumber: ColorNumber
) : BaseItem(code = 0, text = "立即买入") {
    /**
     * Copies each FundModel field one to one; only pic and colorNumber come from the caller.
     */
    constructor(
        fundModel: FundModel, pic: Int, colorNumber: ColorNumber
    ) : this(
        fundID = fundModel.fundID,
        isInCode = fundModel.isInCode,
        fundName = fundModel.fundName,
        ccy = fundModel.ccy,
        tagList = fundModel.tagList,
        returnText = fundModel.returnText,
        url = fundModel.url,
        pic = pic,
        colorNumber = colorNumber
    )
}
