/*
 * Paging settings: flags for refresh and load-more modes, plus the page size.
 */
package app.information.data

object InformationConstants {

    const val refreshMode = 1

    const val loadMoreMode = 0

    const val pageSize = 20
}
