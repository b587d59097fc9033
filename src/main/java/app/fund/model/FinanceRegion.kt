/*
 * Gson model of one region, holding its subName, subID, title and list of FinanceFund entries,
 * each with an empty default.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

data class FinanceRegion(
    @SerializedName("subName") val subName: String = "",
    @SerializedName("subID") val subID: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("fundList") val fundList: List<FinanceFund> = emptyList()
)
