/*
 * Holds one fund entry parsed by Gson, with every field defaulting to empty so that keys missing
 * from the response come out as "" or an empty tag list.
 */
package account.model

import com.google.gson.annotations.SerializedName

data class Choice(
    @SerializedName("fundID")
    val fundID: String = "",

    @SerializedName("isinCode")
    val isInCode: String = "",

    @SerializedName("fundName")
    val fundName: String = "",

    @SerializedName("returnRate")
    val returnRate: String = "",

    @SerializedName("returnText")
    val returnText: String = "",

    @SerializedName("ccy")
    val ccy: String = "",

    @SerializedName("tagList")
    val tagList: List<TagModel> = emptyList(),

    @SerializedName("url")
    val url: String = ""
)
