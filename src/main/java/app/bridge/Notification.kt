/*
 * An event carrying a JSON payload under a "type" key; PageEventHandler serializes the payload and
 * forwards it through Circus.notifyListener.
 */
package app.bridge

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class Notification(
    @SerializedName("type")
    val apiNo: String = "",
    @SerializedName("payload")
    val payload: JsonElement = JsonObject()
) : BridgeBase()
