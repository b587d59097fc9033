/*
 * Wraps one page of FinanceOption entries with a total read from JSON, not computed from list.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

data class FinanceOptionalResponse(
    @SerializedName("list")
    val list: List<FinanceOption> = emptyList(),
    @SerializedName("total")
    val total: Int = 0,
)
