package app.browse

/**
 * 财富规划
 */
data class WealthPlanItem(val banner: List<Banner>) : ListItem(6)
