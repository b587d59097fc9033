package app.bridge

import com.calrenia.circus.PageInfo

/**
 * A suspending lookup of PageInfo by app id; callers must handle a null result.
 */
interface PageInfoLoader {
    suspend fun loadPageInfo(appId: String): PageInfo?
}
