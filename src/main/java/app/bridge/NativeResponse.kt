/*
 * Bridge reply whose defaults describe success: type "0", no error, code 0, info "OK", JSON null
 * payload.
 */
package app.bridge

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.annotations.SerializedName

data class NativeResponse(
    @SerializedName("type") val apiNo: String = "0",
    @SerializedName("error") val error: Boolean = false,
    @SerializedName("code") val code: Int = 0,
    @SerializedName("info") val msg: String = "OK",
    @SerializedName("payload") val payload: JsonElement = JsonNull()
)
