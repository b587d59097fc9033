/*
 * String keys naming the refresh-finished and load-more-finished events.
 */
package app.information.data

object ListEvents{
    const val refreshFinish = "refresh_finish"
    const val loadMoreFinish = "load_more_finish"
}
