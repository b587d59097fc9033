/*
 * Gson model holding one tag's name, read from the name key.
 */
package app.information.data

import com.google.gson.annotations.SerializedName

data class TagInfo(
    @SerializedName("name")
    val name: String = ""
)
