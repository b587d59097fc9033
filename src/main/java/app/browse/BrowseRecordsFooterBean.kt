/*
 * List item that registers TYPE_3 with TypedItem and carries only a mutable id, empty by default.
 */
package app.browse

data class BrowseRecordsFooterBean(
        var id: String = ""
) : TypedItem(ItemTypes.TYPE_3)
