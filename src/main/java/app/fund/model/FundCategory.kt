/*
 * Gson model of a fund category with string attributes and a list of SubProperty entries.
 * outsideSelectedIndex is its only mutable field, so it can change after parsing, and it starts at
 * 0.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

data class FundCategory(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("explain") val explain: String = "",
    @SerializedName("show") val show: String = "",
    @SerializedName("remark") val remark: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("outsideSelectedIndex") var outsideSelectedIndex: Int = 0,
    @SerializedName("subpropertyList") val subpropertyList: List<SubProperty> = emptyList()
)
