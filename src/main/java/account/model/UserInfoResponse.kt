/*
 * Holds a user's profile, account and risk details as read from JSON with Gson, where each
 * property is bound to a key through SerializedName. Every property has a default, so Kotlin gives
 * the class a no-argument constructor and a key missing from the JSON leaves that default in
 * place.
 */
package account.model

import com.google.gson.annotations.SerializedName

/**
 * Only "gcode" differs from its property name (gCode). isEditInfo is the only flag that defaults
 * to true, and piFlag, riskExpireFlag and derivativesFlag are strings rather than Booleans.
 */
data class UserInfoResponse (

        @SerializedName("uid")       val uid: String = "", /*用户ID*/
        @SerializedName("username")       val username: String = "", /*用户名*/
        @SerializedName("sex")       val sex: String = "", /*性别*/
        @SerializedName("gcode")       val gCode: String = "", /*展业码*/
        @SerializedName("mobile")       val mobile: String = "", /*手机*/
        @SerializedName("avatar")       val avatar: String = "", /*头像*/
        @SerializedName("isOpenAccount")       val isOpenAccount: Boolean = false, /*是否开户 */
        @SerializedName("bindAccountList")      val bindAccountList: List<AccountInfo> = listOf(),
        @SerializedName("piFlag")       val piFlag: String = "", /*是否风险匹配*/
        @SerializedName("riskLevel")       val riskLevel: String = "", /*风险等级*/
        @SerializedName("riskExpireFlag")       val riskExpireFlag: String = "", /*风险有效期*/
        @SerializedName("derivativesFlag")       val derivativesFlag: String = "", /*是否期权账户*/
        @SerializedName("education")       val education: String = "", /*文化程度*/
        @SerializedName("acctType")       val acctType: String = "", /*账户类型*/
        @SerializedName("hasUnReadMsg")       val hasUnReadMsg: Boolean = false, /*有无未读消息*/
        @SerializedName("profile")       val profile: String = "", /*简介*/
        @SerializedName("isEditInfo")       val isEditInfo: Boolean = true, /*是否可编辑信息*/
        @SerializedName("userReview")       val userReview: UserReViewInfo = UserReViewInfo(),
        @SerializedName("piUnion")       val piUnion: String = "" /*Union码*/
        ) {
}
