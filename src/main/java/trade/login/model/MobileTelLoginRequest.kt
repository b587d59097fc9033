/*
 * Gson request body for logging in with a mobile number, written to JSON under the keys given by
 * each SerializedName.
 */
package trade.login.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is a non-null String with no default, so callers must supply all nine; the
 * annotations keep the lowercase keys gcode and deviceid.
 */
data class MobileTelLoginRequest(
    @SerializedName("gcode")
    val gCode: String,
    @SerializedName("mobile")
    val mobile: String,
    @SerializedName("deviceid")
    val deviceId: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("deviceName")
    val deviceName: String,
    @SerializedName("client")
    val client: String,
    @SerializedName("version")
    val version: String,
    @SerializedName("brand")
    val brand: String,
    @SerializedName("osVersion")
    val osVersion: String
)
