/*
 * Reply to the first login step, carrying the fund account, mobile number and SMS serial number
 * that the second step request sends back.
 */
package trade.login.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and keys missing from
 * the JSON keep these defaults, with isLoginSuccess reading true.
 */
data class TradeLoginStep1Response(
        @SerializedName("fund_account") val fundAccount: String = "",
        @SerializedName("client_id") val clientId: String = "",
        @SerializedName("mobiletel_encrypt") val mobileTel: String = "",
        @SerializedName("busi_code") val bizCode: Int = 0,
        @SerializedName("busi_message") val bizMsg: String = "",
        @SerializedName("is_login_succ") val isLoginSuccess: Boolean = true,
        @SerializedName("expiry_days") val expiryDays: String = "",
        @SerializedName("remain_times") val remainTimes: Int = 0,
        @SerializedName("sms_serialno") val smsSerialNo: String = ""
)
