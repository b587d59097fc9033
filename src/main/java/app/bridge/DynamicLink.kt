/*
 * Bridge payload that carries a link, serialized under the JSON key url.
 */
package app.bridge

import com.google.gson.annotations.SerializedName

data class DynamicLink(@SerializedName("url") val uri: String = "") : BridgeBase()
