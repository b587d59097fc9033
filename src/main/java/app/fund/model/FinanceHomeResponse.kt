/*
 * Top-level home payload: objectList holds regions, each nesting its own subjectList.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

data class FinanceHomeResponse(
    @SerializedName("objectList")
    val objectList: List<FinanceItemRegion> = emptyList()
)
