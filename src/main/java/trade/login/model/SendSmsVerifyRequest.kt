package trade.login.model

import com.google.gson.annotations.SerializedName

/**
 * 发送短信验证码请求
 */
data class SendSmsVerifyRequest(
    @SerializedName("client_id")
    val clientId: String,
    @SerializedName("fund_account")
    val account: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("mobiletel_encrypt")
    val mobileTelMask: String,
)
