/*
 * Request body carrying one fund ID, serialized by Gson as "fundID".
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

data class DelSelRequest(
    @SerializedName("fundID")
    val fundID: String
)
