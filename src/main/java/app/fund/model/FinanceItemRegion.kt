/*
 * One named region from objectList, keyed by id, grouping its FinanceRegion entries.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

data class FinanceItemRegion(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("subjectList")
    val subjectList: List<FinanceRegion> = emptyList()
)
