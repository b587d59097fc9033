/*
 * A single browse record row; it passes 2 to TypedItem, while date header rows pass 1.
 */
package app.browse

data class BrowseRecordsDataBean(
    var id: String = "",
    var sName: String = "",
    var tName: String = "",
    var code: String = "",
    var date: String = "",
    var isAdd: String = "",
    var url: String = "",
    var piClient: String = "N",
    var piFlag: Int = 1,
    var isChecked: Boolean = false
) : TypedItem(2)
