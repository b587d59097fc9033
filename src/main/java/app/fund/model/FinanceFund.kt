/*
 * Describes one fund as Gson parses it from JSON, with @SerializedName binding each property to
 * its key, including isIn to "isin".
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and absent keys keep
 * empty values.
 */
data class FinanceFund(
    @SerializedName("fundName")
    val fundName: String = "",
    @SerializedName("fundID")
    val fundID: String = "",
    @SerializedName("isin")
    val isIn: String = "",
    @SerializedName("ccy")
    val ccy: String = "",
    @SerializedName("fundTagList")
    val fundTagList: List<FinanceTag> = emptyList(),
    @SerializedName("returnValue")
    val returnValue: String = "",
    @SerializedName("returnText")
    val returnText: String = "",
    @SerializedName("url")
    val url: String = "",
    @SerializedName("pictureUrl")
    val pictureUrl: String = ""
)
