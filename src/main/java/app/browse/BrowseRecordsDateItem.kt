/*
 * Date header row in the browse records list, passing 1 to TypedItem.
 */
package app.browse

data class BrowseRecordsDateItem(var date: String = "") : TypedItem(1)
