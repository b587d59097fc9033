package account.model

/**
 * hasUnReadMsg both overrides the FragMineBO member and is passed to its constructor.
 */
data class Level1MineBO(
    val isOpenAccount: Boolean, // 是否开户
    val mobile: String,       // 电话号码
    val list: List<Choice>,
    override val hasUnReadMsg: Boolean, // 是否有未读消息
    val userName: String,      // 昵称
    val profile: String,       // 简介
    val avatar: String         // 头像链接
): FragMineBO(hasUnReadMsg)
