package account.model

/**
 * The unread flag is both overridden here and passed to FragMineBO.
 */
data class GuestMineBO(
        val list: List<Choice>,
        override val hasUnReadMsg: Boolean
) : FragMineBO(hasUnReadMsg)
