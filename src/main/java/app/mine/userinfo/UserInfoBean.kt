/*
 * Holds a user's profile and settings values, each defaulted so an instance can be built without
 * arguments.
 */
package app.mine.userinfo

data class UserInfoBean(
    val userPhone: String = "",
    val desc: String = "",
    val avatar: String = "",
    val pic: Int = 0,
    val appId: String = "",
    val isGesture: Boolean = false,
    val userName: String = "",
    val profile: String = "",
)
