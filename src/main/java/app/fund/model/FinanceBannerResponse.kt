package app.fund.model

import com.google.gson.annotations.SerializedName

/**
 * 基金banner的response
 */
data class FinanceBannerResponse constructor(
    @SerializedName("list") val list: List<FinanceBanner> = emptyList()
)
