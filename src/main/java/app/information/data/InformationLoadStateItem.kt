/*
 * Row with type code 3 carrying a load state, compared by that value.
 */
package app.information.data

data class InformationLoadStateItem(val loadState: Int): InformationBaseItem(3)
