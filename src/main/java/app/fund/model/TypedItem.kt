/*
 * Sealed root whose subclasses fix an integer typeCode, e.g. AppItem passes 2.
 */
package app.fund.model

sealed class TypedItem(internal val typeCode: Int)
