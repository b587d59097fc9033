/*
 * Holds browse records grouped into child lists, one per date.
 */
package app.browse

data class BrowseRecordsBean(
    var dataList: MutableList<BrowseRecordsChildBean> = arrayListOf()
)
