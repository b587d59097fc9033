/*
 * Carries header data as strings, three Int fields and a gesture flag, passing 0 to TabItem.
 */
package account.model

data class HeaderOfNoLoginItem(
    val name: String,
    val noLoginName: Int,
    val desc: Int,
    val avatar: String,
    val pic: Int,
    val appId: String,
    val isGesture: Boolean ,
    val userName: String ,
    val profile: String
) :TabItem(0)
