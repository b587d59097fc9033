package app.browse

/**
 * 头部的信息,没有登录
 */
data class HeaderOfNoLoginItem(val status: String, val banner: List<Banner>, val appId: String, val pic: Int, val isGesture: Boolean) : ListItem(0)
