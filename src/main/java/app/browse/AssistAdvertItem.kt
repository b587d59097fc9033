/*
 * List row holding a list of banners, fixed at view type 3.
 */
package app.browse

data class AssistAdvertItem(val banner: List<Banner>) : ListItem(3)
