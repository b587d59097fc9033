package account.model

/**
 * 交易账户的ComposeBO
 */
data class TradeAccountComposeBO(
    val accountInfo: AccountInfo,
    val response: HomePageResponse,
    val onTheWayMoney: String,
)
