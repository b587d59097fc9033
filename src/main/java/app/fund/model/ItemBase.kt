/*
 * Sealed root of FundCodes-tagged items; subclasses may override the open typeCode.
 */
package app.fund.model

sealed class ItemBase(internal open val typeCode: Int)
