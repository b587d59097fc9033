/*
 * Holds one environment name and whether it is currently selected.
 */
package app.env.model

data class EnvItem(
    val envName: String = "",
    var selected: Boolean = false,
)
