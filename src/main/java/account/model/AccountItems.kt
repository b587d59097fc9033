/*
 * Pairs an optional cash AccountItem and an optional margin AccountItem as one list entry, passing
 * 11 to AccountListItem.
 */
package account.model

data class AccountItems(val cashAccount: AccountItem?, val marginAccount: AccountItem?):AccountListItem(11)
