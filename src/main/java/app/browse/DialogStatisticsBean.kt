/*
 * Mutable pair of tapId and clickType strings; both are required, having no defaults.
 */
package app.browse

data class DialogStatisticsBean(var tapId: String, var clickType: String)
