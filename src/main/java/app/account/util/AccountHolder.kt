/*
 * Declares an empty class with no members or state.
 */
package app.account.util

class AccountHolder
