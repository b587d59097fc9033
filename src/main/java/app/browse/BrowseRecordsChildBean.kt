/*
 * One date group of browse records: its date and its records.
 */
package app.browse

data class BrowseRecordsChildBean(
    var date: String = "",
    var dataList: MutableList<BrowseRecordsDataBean> = arrayListOf()
)
