package app.bridge

import com.calrenia.circus.PageInfo

/**
 * A suspending lookup of PageInfo by url; callers must handle a null result.
 */
interface PageInfoLoader {
    suspend fun loadPageInfo(url: String): PageInfo?
}
