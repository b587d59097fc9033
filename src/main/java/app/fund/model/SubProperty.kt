/*
 * Gson-mapped group of subject categories; selectedTabIndex is mutable and starts at 0 unless the
 * JSON supplies one.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

data class SubProperty constructor(
    @SerializedName("subproperty") val subproperty: String = "",
    @SerializedName("selectedTabIndex") var selectedTabIndex: Int = 0,
    @SerializedName("subjectList") val subjectList: List<SubjectCategory> = emptyList()
)
