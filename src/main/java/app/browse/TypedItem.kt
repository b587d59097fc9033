/*
 * Sealed base for items distinguished by an integer category value.
 */
package app.browse

sealed class TypedItem(
    val category: Int
)
