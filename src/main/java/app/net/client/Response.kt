package app.net.client

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class Response(
    @field:SerializedName("code")
    val code: Int = 0,
    @field:SerializedName("message")
    val message: String = "",
    @field:SerializedName("state")
    val state: String? = null,
    @field:SerializedName("result")
    val result: JsonElement? = null
) {
    /**
     * Only code 0 counts as success; 1004 is the one code isTokenInvalid tests.
     */
    val isSuccess: Boolean get() = code == 0
    val isTokenInvalid: Boolean get() = code == 1004
}
