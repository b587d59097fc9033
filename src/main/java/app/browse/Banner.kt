/*
 * Banner data with image, link and title strings plus an integer localImg, all defaulted.
 */
package app.browse

import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("img") val img: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("title") val title: String = "",
    val localImg: Int = 0
)
