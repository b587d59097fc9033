/*
 * Announcement entry with text, url and id, each mapped by Gson and defaulting to empty.
 */
package app.browse

import com.google.gson.annotations.SerializedName

data class Notice(
        //公告标题
        @field:SerializedName("text") val text: String = "",
        //公告URL
        @field:SerializedName("url") val url: String = "",
        //公告ID
        @field:SerializedName("id") val id: String = ""
)
