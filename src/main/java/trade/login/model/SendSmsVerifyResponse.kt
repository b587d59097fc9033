package trade.login.model

import com.google.gson.annotations.SerializedName

/**
 * 发送短信验证码响应（服务端字段：sms_serialno，remain_times）。
 */
data class SendSmsVerifyResponse(
    @SerializedName("remain_times") val remainTimes: Int = 0,
    @SerializedName("sms_serialno") val smsSerialNo: String = ""
)
