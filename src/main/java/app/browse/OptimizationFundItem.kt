/*
 * List row grouping a titled, subtitled set of FundModel entries.
 */
package app.browse

data class OptimizationFundItem(
    val title: String,
    val subTitle: String,
    val fundList: List<FundModel>,
) : ListItem(12)
