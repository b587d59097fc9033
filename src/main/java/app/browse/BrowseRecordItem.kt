/*
 * List row with a mutable record string, fixed at view type 15.
 */
package app.browse

data class BrowseRecordItem(var recordStr: String) : ListItem(15)
