/*
 * Gson request body carrying an account and a money type for fund info.
 */
package account.model

import com.google.gson.annotations.SerializedName

data class FundInfoRequest constructor(
    @field:SerializedName("account") val account: String,
    @field:SerializedName("moneyType") val moneyType: String)
