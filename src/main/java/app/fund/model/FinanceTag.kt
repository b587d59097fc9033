/*
 * Gson model holding a single tag name, empty by default.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

data class FinanceTag(
    @SerializedName("tagName") val tagName: String = ""
)
