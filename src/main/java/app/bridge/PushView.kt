/*
 * An event naming a page and a uri with optional string parameters, which PageEventHandler
 * serializes into PageInfo.openParam.
 */
package app.bridge

import com.google.gson.annotations.SerializedName
import java.util.HashMap

internal data class PushView(
    @SerializedName("uri")
    val url: String = "",
    @SerializedName("pageName")
    val appId: String = "",
    @SerializedName("openParam")
    val openParam: HashMap<String, String>? = null
) : BridgeBase()
