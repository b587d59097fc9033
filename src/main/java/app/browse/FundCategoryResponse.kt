/*
 * Wraps the objectList array of FundCategory; a missing key leaves an empty list.
 */
package app.browse

import com.google.gson.annotations.SerializedName

data class FundCategoryResponse(
        @field:SerializedName("objectList") val objectList: List<FundCategory> = emptyList()
)
