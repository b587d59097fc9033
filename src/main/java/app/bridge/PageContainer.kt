package app.bridge

import com.calrenia.circus.PageInfo

/**
 * Host of the pages; Navigator calls goBack when no page handles the back press.
 */
interface PageContainer {
    fun startPage(pageInfo: PageInfo, newStack: Boolean = true)
    fun close()
    fun goBack()
}
