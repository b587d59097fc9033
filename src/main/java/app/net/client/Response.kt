package app.net.client

import com.google.gson.annotations.SerializedName

data class Response(
    @field:SerializedName("code")
    val code: Int = 0,
    @field:SerializedName("message")
    val message: String = "",
    @field:SerializedName("state")
    val state: String?,
    @field:SerializedName("result")
    val result: f.f.a.j_2?
) {
    /**
     * Only code 0 counts as success; 1004 is the one code isExpired tests.
     */
    val isSuccess: Boolean get() = code == 0
    val isExpired: Boolean get() = code == 1004
}
