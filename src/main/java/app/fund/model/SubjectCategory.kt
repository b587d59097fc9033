/*
 * Gson-mapped subject category carrying its fund models and an expansion flag.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

/**
 * dataList and isExpand are var, so callers can swap the funds or toggle expansion after parsing.
 */
data class SubjectCategory constructor(
    @SerializedName("subName") val subName: String = "",
    @SerializedName("subID") val subID: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("content2") val content2: String = "",
    @SerializedName("dataList") var dataList: MutableList<DiscoveryFundModel> = ArrayList(),
    @SerializedName("isExpand") var isExpand: Boolean = false
)
