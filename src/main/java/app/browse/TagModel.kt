/*
 * Gson tag model; missing JSON keys leave fields as empty strings.
 */
package app.browse

import com.google.gson.annotations.SerializedName

data class TagModel(
    @SerializedName("tagName") val tagName: String = "",
    @SerializedName("id") val id: String = "",
    @SerializedName("tagType") val tagType: String = ""
)
