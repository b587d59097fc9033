package account.model

/**
 * Either trade-account part may be null; hasUnReadMsg is also handed to FragMineBO.
 */
data class Level2MineBO(
    val userName: String,
    val mobile: String,
    val cashAccountComposeBO: TradeAccountComposeBO?,
    val marginAccountComposeBO: TradeAccountComposeBO?,
    override val hasUnReadMsg: Boolean,
    val profile: String,
    val avatar: String
) : FragMineBO(hasUnReadMsg)
