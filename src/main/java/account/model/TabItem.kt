/*
 * Sealed base for tab items; each subclass passes a fixed integer type code.
 */
package account.model

sealed class TabItem(val type: Int)
