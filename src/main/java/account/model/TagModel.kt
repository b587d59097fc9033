/*
 * Maps the tagName key of a JSON object through Gson.
 */
package account.model

import com.google.gson.annotations.SerializedName

data class TagModel(
    @SerializedName("tagName")
    val tagName: String = "",
)
