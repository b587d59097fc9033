/*
 * Maps a user account record to and from JSON with Gson. SerializedName fixes each JSON key to its
 * property's own name, and every field defaults to an empty string.
 */
package account.model

import com.google.gson.annotations.SerializedName

data class AccountInfo(
    @SerializedName("ubaId") val ubaId: String = "",
    @SerializedName("uid") val uid: String = "",
    @SerializedName("clientId") val clientId: String = "",
    @SerializedName("account") val account: String = "",
    @SerializedName("isDefault") val isDefault: String = "",
    @SerializedName("accountType") val accountType: String = ""
)
