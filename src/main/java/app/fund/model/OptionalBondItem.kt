/*
 * One bond's display fields, all strings defaulting to empty, tagged with TypedItem code 4.
 */
package app.fund.model

/**
 * Data-class equality and copy cover these fourteen fields, not typeCode.
 */
data class OptionalBondItem(
    val id: String = "",
    val name: String = "",
    val isinCode: String = "",
    val nameCn: String = "",
    val ccy: String = "",
    val price: String = "",
    val priceDate: String = "",
    val url: String = "",
    val riskLevel: String = "",
    val dayYield: String = "",
    val type: String = "",
    val piClient: String = "",
    val userState: String = "",
    val piUnion: String = ""
) : TypedItem(4)
