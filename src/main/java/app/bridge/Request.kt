/*
 * A request as a type name plus a JSON payload that defaults to an empty object.
 */
package app.bridge

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

internal data class ApiRequest(
    @SerializedName("type")
    val type: String = "",
    @SerializedName("payload")
    val payload: JsonElement = JsonObject()
)
