/*
 * Gson model of a mobile login reply, carrying the user, token, bound accounts and piUnion.
 */
package trade.login.model

import com.google.gson.annotations.SerializedName

/**
 * The empty-string default for piUnion applies only to Kotlin constructor calls, not when Gson
 * builds the object.
 */
data class MobileTelLoginResponse(
    @SerializedName("user")
    val user: User,
    @SerializedName("token")
    val token: Token,
    @SerializedName("bindAccountList")
    val bindAccountList: List<BindAccount>,
    @SerializedName("piUnion")
    val piUnion: String = ""
)
