/*
 * Gson-mapped fund entry for discovery content, with tags and return text.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so keys missing from the JSON leave empty strings or an empty tag
 * list; isInCode is read from the key "isinCode".
 */
data class DiscoveryFundModel(
    @SerializedName("fundID") val fundID: String = "",
    @SerializedName("isinCode") val isInCode: String = "",
    @SerializedName("fundName") val fundName: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("ccy") val ccy: String = "",
    @SerializedName("fundTagList") val fundTagList: List<DiscoveryTagModel> = emptyList(),
    @SerializedName("returnValue") val returnValue: String = "",
    @SerializedName("returnText") val returnText: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("tag") val tag: String = ""
)
