/*
 * Holds an unread message count, which is zero when none is given.
 */
package account.model

data class MessageInfo(
    val unReadCount:Int = 0
)
