/*
 * Page container whose startPage, close and goBack calls do nothing.
 */
package app.bridge

import com.calrenia.circus.PageInfo

object NoopPageContainer : PageContainer {
    override fun startPage(pageInfo: PageInfo, newStack: Boolean) = Unit

    override fun close() = Unit

    override fun goBack() = Unit
}
