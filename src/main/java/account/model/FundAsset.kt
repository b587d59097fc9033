/*
 * Holds an account's fund asset summary as Gson-mapped strings, with gfFetchBalance read from the
 * gf_fetch_balance_t key.
 */
package account.model

import com.google.gson.annotations.SerializedName

/**
 * Absent JSON keys leave fields empty.
 */
data class FundAsset(
    @SerializedName("asset")
    val asset: String = "",
    @SerializedName("fund_asset")
    val fundAsset: String = "",
    @SerializedName("incomeValue")
    val incomeValue: String = "",
    @SerializedName("initDate")
    val initDate: String = "",
    @SerializedName("enable_balance")
    val enableBalance: String = "",
    @SerializedName("gf_fetch_balance_t")
    val gfFetchBalance: String = "",
)
