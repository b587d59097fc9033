/*
 * Second login step body, echoing the first step's fund account, mobile and SMS serial fields
 * alongside the password, a Token's token string and the device id.
 */
package trade.login.model

import com.google.gson.annotations.SerializedName

data class TradeLoginStep2Request(
        @SerializedName("fund_account") val fundAccount: String,
        @SerializedName("client_id") val clientId: String,
        @SerializedName("password") val password: String,
        @SerializedName("mobiletel_encrypt") val mobileTel: String,
        @SerializedName("sms_serialno") val smsSerialNo: String,
        @SerializedName("token") val token: String,
        @SerializedName("device_id") val deviceId: String

)
