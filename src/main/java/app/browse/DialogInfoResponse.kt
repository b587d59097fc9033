/*
 * Dialog payload mapped by Gson from the JSON keys title, url, image and tapId; missing keys keep
 * the empty-string defaults.
 */
package app.browse

import com.google.gson.annotations.SerializedName

data class DialogInfoResponse(
        @field:SerializedName("title") val title: String = "",
        @field:SerializedName("url") val url: String = "",
        @field:SerializedName("image") val image: String = "",
        @field:SerializedName("tapId") val tapId: String = ""
)
