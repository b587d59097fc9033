/*
 * Holds a token and its expiry time, both as JSON strings.
 */
package trade.login.model

import com.google.gson.annotations.SerializedName

data class Token(
        @SerializedName("token") val token: String,
        @SerializedName("expireTime") val expireTime: String)
