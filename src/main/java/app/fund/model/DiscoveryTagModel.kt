/*
 * Gson-mapped discovery tag whose fields default to empty strings when keys are absent.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

data class DiscoveryTagModel(
    @SerializedName("tagName") val tagName: String = "",
    @SerializedName("id") val id: String = "",
    @SerializedName("tagType") val tagType: String = ""
)
