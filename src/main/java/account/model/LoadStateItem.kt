/*
 * Wraps a ViewState as a list entry, passing 13 to AccountListItem.
 */
package account.model

import app.browse.ViewState

data class LoadStateItem(val loadState: ViewState) :
    AccountListItem(13)
