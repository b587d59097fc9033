package app.browse

import com.google.gson.annotations.SerializedName

/**
 * 组合
 */
data class Combine(
        @field:SerializedName("combineID") val combineID: String = "",//组合id
        @field:SerializedName("combineName") val combineName: String = "",//组合名称
        @field:SerializedName("tagList") val tagList: List<TagModel> = emptyList(),//标签
        @field:SerializedName("ccy") val ccy: String = "",//货币
        @field:SerializedName("url") val url: String = "",//组合url
        @field:SerializedName("returnRate") val returnRate: String = "",//业绩比
        @field:SerializedName("returnText") val returnText: String = ""//业绩比文字说明
)
