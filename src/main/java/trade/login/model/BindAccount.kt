/*
 * Gson model for one bound account entry; every field, including isDefault, is read as a String.
 */
package trade.login.model

import com.google.gson.annotations.SerializedName

data class BindAccount(
    @field:SerializedName("ubaId") val ubaId: String,
    @field:SerializedName("uid") val uid: String,
    @field:SerializedName("clientId") val clientId: String,
    @field:SerializedName("account") val account: String,
    @field:SerializedName("isDefault") val isDefault: String
)
