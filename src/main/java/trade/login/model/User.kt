/*
 * Gson model of the logged-in user, mapping each JSON key through SerializedName, with gcode read
 * into gCode. Because every parameter has a default, Kotlin generates a no-argument constructor,
 * so Gson leaves absent keys as empty strings, or false for isStaff. The PI, risk and account-type
 * values stay raw strings and are never parsed here.
 */
package trade.login.model

import com.google.gson.annotations.SerializedName

data class User(

    /**
     * 用户ID
     */
    @SerializedName("uid")
    val uid: String = "",

    /**
     * 用户名
     */
    @SerializedName("username")
    val username: String = "",

    @SerializedName("gcode")
    val gCode: String = "",

    /**
     * 手机号
     */
    @SerializedName("mobile")
    val mobile: String = "",

    /**
     * 头像链接
     */
    @SerializedName("avatar")
    val avatar: String = "",

    /**
     * 是否为员工
     */
    @SerializedName("isStaff")
    val isStaff: Boolean = false,

    /**
     * PI标志
     */
    @SerializedName("piFlag")
    val piFlag: String = "",

    /**
     * 风险等级
     */
    @SerializedName("riskLevel")
    val riskLevel: String = "",

    /**
     * 风险过期标志
     */
    @SerializedName("riskExpireFlag")
    val riskExpireFlag: String = "",

    /**
     * 账户类型
     */
    @SerializedName("acctType")
    val acctType: String = "",

    /**
     * PI联合
     */
    @SerializedName("piUnion")
    val piUnion: String = ""
)
