/*
 * Gson model of a web session: token and userState have empty constructor defaults, while the
 * login, user and trade-password fields are nullable and default to null.
 */
package app.data.model

import app.net.client.LocalUser
import com.google.gson.annotations.SerializedName

data class WebSession (
    @SerializedName("token")
    val token: String = "",
    @SerializedName("userState")
    val userState: String = "",
    @SerializedName("isLoginSuccess")
    val isLoginSuccess: String? = null,
    @SerializedName("user")
    val user: LocalUser? = null,
    @SerializedName("isSetTradePassword")
    val isSetTradePassword: String? = null
)
