/*
 * Gson body carrying the encrypted text under JSON key "encrypt".
 */
package app.rsa

import com.google.gson.annotations.SerializedName

data class RsaDecryptRequest(
    @SerializedName("encrypt")
    val encrypt: String
)
