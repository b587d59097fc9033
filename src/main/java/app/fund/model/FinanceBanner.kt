package app.fund.model

import com.google.gson.annotations.SerializedName

/**
 * 基金的banner
 */
data class FinanceBanner(
    @SerializedName("img") val img: String = "",
    @SerializedName("imgSmall") val imgSmall: String = "",
    @SerializedName("imgMiddle") val imgMiddle: String = "",
    @SerializedName("imgBig") val imgBig: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("order") val order: String = ""
)
