/*
 * Gson wrapper for a FundCategory list under "objectList", empty when absent.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

data class FundCategoryResponse(
    @SerializedName("objectList")
    val objectList: List<FundCategory> = emptyList()
)
