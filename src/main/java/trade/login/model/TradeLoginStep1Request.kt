/*
 * First login step body: client id, password and device id under snake_case JSON keys.
 */
package trade.login.model

import com.google.gson.annotations.SerializedName

data class TradeLoginStep1Request(
        @SerializedName("client_id") val clientId: String,
        @SerializedName("password") val password: String,
        @SerializedName("device_id") val deviceId: String
)
