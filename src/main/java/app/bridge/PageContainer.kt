package app.bridge

import com.calrenia.circus.PageInfo

/**
 * Host of the pages; Navigator calls goBack when no page is ready.
 */
interface PageContainer {
    fun startPage(pageInfo: PageInfo, newStack: Boolean = true)
    fun close()
    fun goBack()
}
