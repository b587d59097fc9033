/*
 * Gson model for a page of Information records with its total count.
 */
package app.information.data

import com.google.gson.annotations.SerializedName

data class InformationResponse(
    @SerializedName("list")
    val list: List<Information> = emptyList(),
    @SerializedName("total")
    val total: Int = 0
)
