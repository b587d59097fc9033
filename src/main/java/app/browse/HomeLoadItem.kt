/*
 * List row that carries a loadState value, fixed at view type 10.
 */
package app.browse

data class HomeLoadItem(val loadState: ViewState) : ListItem(10)
