/*
 * Sealed parent of the row classes; each subclass passes its fixed type code.
 */
package app.information.data

sealed class InformationBaseItem(val type: Int) {

}
