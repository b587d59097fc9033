/*
 * Gson model for the third login step's result; every field has a default, so absent JSON keys
 * keep them.
 */
package trade.login.model

import com.google.gson.annotations.SerializedName

data class TradeLoginStep3Response(

    /**
     * 业务码
     */
    @SerializedName("busi_code")
    val bizCode: Int = 0,

    /**
     * 业务消息
     */
    @SerializedName("busi_message")
    val bizMsg: String = "",

    /**
     * 是否登录成功
     */
    @SerializedName("is_login_succ")
    val isLoginSuccess: Boolean = true
)
