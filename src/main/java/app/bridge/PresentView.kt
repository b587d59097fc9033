/*
 * An event with only a uri, opened by PageEventHandler through startPage with false.
 */
package app.bridge

import com.google.gson.annotations.SerializedName

internal data class PresentView(
    @SerializedName("uri")
    val url: String = "",
) : BridgeBase()
