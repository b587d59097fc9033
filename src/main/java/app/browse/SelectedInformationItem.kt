/*
 * Type 7 list item pairing an Information with descOfIcon and icon ints.
 */
package app.browse

data class SelectedInformationItem(
    val information: Information,
    val descOfIcon: Int,
    val icon: Int
) : ListItem(type = 7)
