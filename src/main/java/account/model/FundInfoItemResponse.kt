/*
 * Carries the IPO applying balance as a string, mapped by Gson.
 */
package account.model

import com.google.gson.annotations.SerializedName

data class FundInfoItemResponse(
    @SerializedName("ipo_applying_balance")
    val ipo_applying_balance: String = ""
)
