/*
 * Sealed base for items carrying an integer code and label text.
 */
package app.browse

sealed class BaseItem(
    val code: Int,
    val text: String
)
