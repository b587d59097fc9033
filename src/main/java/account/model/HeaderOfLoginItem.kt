/*
 * Carries five string fields for a header item and passes 3 to TabItem.
 */
package account.model

data class HeaderOfLoginItem(
    val userName: String,
    val account: String,
    val avatar: String,
    val clientId: String,
    val profile: String
) :TabItem(3)
