/*
 * Gson model; every property has a default, so missing JSON keys yield empty lists.
 */
package app.browse

import com.google.gson.annotations.SerializedName

data class RecommendFund(
    @SerializedName("fundList") val fundList: List<FundModel> = emptyList(),
    @SerializedName("hotterList") val hotterList: List<HotModel> = emptyList()
)
