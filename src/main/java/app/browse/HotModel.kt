/*
 * Gson-mapped hot-topic entry holding names, a link, fund identity, return figures as strings and
 * tags. Every field has a default, so Kotlin gives Gson a no-arg constructor and keys missing from
 * the JSON keep these defaults.
 */
package app.browse

import com.google.gson.annotations.SerializedName

data class HotModel(
        @SerializedName("name")
        val name: String = "",
        @SerializedName("title")
        val title: String = "",
        @SerializedName("url")
        val url: String = "",
        @SerializedName("fundName")
        val fundName: String = "",
        @SerializedName("fundID")
        val fundID: String = "",
        @SerializedName("returnRate")
        val returnRate: String = "",
        @SerializedName("returnText")
        val returnText: String = "",
        @SerializedName("tagList")
        val tagList: List<TagModel> = emptyList()
)
