/*
 * One decoded page of info-list results. The JSON key content fills list, and any key the reply
 * omits keeps its zero or empty default.
 */
package app.information.data

import com.google.gson.annotations.SerializedName

data class InfoListResponse(
    @SerializedName("content")
    val list: List<InformationInfo> = emptyList(),
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("page")
    val page: Int = 0,
    @SerializedName("size")
    val size: Int = 0,
    @SerializedName("totalPages")
    val totalPages: Int = 0,
)
