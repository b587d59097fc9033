/*
 * Bridge call holding the JSON "type" as apiNo and a generic payload.
 */
package app.bridge

import com.google.gson.annotations.SerializedName

data class NativeRequest<T>(
    @SerializedName("type") val apiNo: String = "",
    @SerializedName("payload") val payload: T
)
