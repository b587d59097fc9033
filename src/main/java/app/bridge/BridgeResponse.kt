/*
 * Reply sent to the page. Gson writes apiNo as "type" and msg as "info"; the defaults describe a
 * successful empty reply.
 */
package app.bridge

import com.google.gson.annotations.SerializedName

data class Response(
        @SerializedName("type")
        val apiNo: String = "0",
        @SerializedName("error")
        val error: Boolean = false,
        @SerializedName("code")
        val code: Int = 0,
        @SerializedName("info")
        val msg: String = "OK",
        @SerializedName("payload")
        val payload: Any = ""
)
