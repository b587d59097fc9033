/*
 * Result of the second login step: business code and message, success flag, expiry days and a
 * remaining count.
 */
package trade.login.model

import com.google.gson.annotations.SerializedName

/**
 * All fields default, so absent keys leave bizCode 0 and isLoginSuccess true.
 */
data class TradeLoginStep2Response(
        @SerializedName("busi_code") val bizCode: Int = 0,
        @SerializedName("busi_message") val bizMsg: String = "",
        @SerializedName("is_login_succ") val isLoginSuccess: Boolean = true,
        @SerializedName("expiry_days") val expiryDays: String = "",
        @SerializedName("remain_times") val remainTimes: Int = 0
)
