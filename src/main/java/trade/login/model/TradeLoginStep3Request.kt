/*
 * Third login step body, which adds a device name to the account, password and device id.
 */
package trade.login.model

import com.google.gson.annotations.SerializedName

/**
 * Only isLoginSuccess has a default, true, so callers may leave it out.
 */
data class TradeLoginStep3Request(
        @SerializedName("fund_account") val fundAccount: String,
        @SerializedName("client_id") val clientId: String,
        @SerializedName("password") val password: String,
        @SerializedName("device_id") val deviceId: String,
        @SerializedName("device_name") val deviceName: String,
        @SerializedName("is_login_succ") val isLoginSuccess: Boolean = true
)
