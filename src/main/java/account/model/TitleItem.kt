/*
 * Wraps a single Int content value as an item passing 1 to TabItem.
 */
package account.model

data class TitleItem(
    val content: Int
) :TabItem(1)
