/*
 * Carries an account's numeric type and number, plus two flags: isChecked and isOnly.
 */
package account.model

data class AccountItem(
    val accountType: Int,
    val account: String,
    val isChecked: Boolean,
    val isOnly: Boolean
)
