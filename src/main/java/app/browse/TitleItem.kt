/*
 * Data class carrying a name, an isMore flag and a url, passed to ListItem with 8.
 */
package app.browse

data class TitleItem(val name: String, val isMore: Boolean, val url: String) : ListItem(8)
