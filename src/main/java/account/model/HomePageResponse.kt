/*
 * Holds the Gson-parsed home page reply: fund, stock and bond lists, a FundAsset summary, and
 * account flags.
 */
package account.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use, and
 * absent keys keep empty lists, an empty FundAsset, false flags and empty strings.
 */
data class HomePageResponse(
    @SerializedName("fundList")
    val fundList: List<Fund> = emptyList(),
    @SerializedName("stkList")
    val stkList: List<StockItem> = emptyList(),
    @SerializedName("bondList")
    val bondList: List<Bond> = emptyList(),
    @SerializedName("fundAsset")
    val fundAsset: FundAsset = FundAsset(),
    @SerializedName("riskExpireFlag")
    val riskExpireFlag: String = "",
    @SerializedName("hasEnableBalance")
    val hasEnableBalance: Boolean = false,
    @SerializedName("hasPositions")
    val hasPositions: Boolean = false,
    @SerializedName("acctType")
    val acctType: String = "",
)
