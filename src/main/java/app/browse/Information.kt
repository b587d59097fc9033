/*
 * Gson-mapped news entry with title, link, image, publish time and type, all kept as strings that
 * default to empty.
 */
package app.browse

import com.google.gson.annotations.SerializedName

data class Information(
        @SerializedName("title")
        val title: String = "",
        @SerializedName("url")
        val url: String = "",
        @SerializedName("img")
        val img: String = "",
        @SerializedName("publishTime")
        val publishTime: String = "",
        @SerializedName("type")
        val type: String = ""
)
