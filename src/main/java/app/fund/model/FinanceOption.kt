/*
 * Describes one fund row in the optional list, with @SerializedName mapping keys such as
 * "isinCode" to isInCode.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

/**
 * Figures like nav and return1Day stay strings, so parse them before comparing or sorting.
 */
data class FinanceOption(
    @SerializedName("fundID")
    val fundID: String = "",
    @SerializedName("isinCode")
    val isInCode: String = "",
    @SerializedName("fundNameCN")
    val fundNameCN: String = "",
    @SerializedName("return1Day")
    val return1Day: String = "",
    @SerializedName("ccy")
    val ccy: String = "",
    @SerializedName("nav")
    val nav: String = "",
    @SerializedName("navDate")
    val navDate: String = "",
    @SerializedName("url")
    val url: String = "",
    @SerializedName("riskLevelDesc")
    val riskLevelDesc: String = ""
)
