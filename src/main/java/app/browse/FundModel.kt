/*
 * Fund record read from JSON by Gson, each property bound to its SerializedName key.
 */
package app.browse

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a FundModel can be built with no arguments.
 */
data class FundModel(
    @SerializedName("fundID") val fundID: String = "",
    @SerializedName("isinCode") val isInCode: String = "",
    @SerializedName("fundName") val fundName: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("show") val show: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("ccy") val ccy: String = "",
    @SerializedName("tagList") val tagList: List<TagModel> = emptyList(),
    @SerializedName("returnRate") val returnRate: String = "",
    @SerializedName("returnText") val returnText: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("pictureUrl") val pictureUrl: String = "",
)
