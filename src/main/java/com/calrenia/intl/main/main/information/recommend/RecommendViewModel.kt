/*
 * Builds the recommended information feed as a paged list on top of the shared list base view
 * model. A reload makes two requests in sequence: first the type "1" entries, then the first page
 * of regular entries. A load-more makes only the regular request, for the next page. Both paths go
 * through getInfoList, which resolves the endpoint URL and sends the page, size and type as query
 * values. The caller's makeUpListHandle reshapes only the regular entries.
 */
package com.calrenia.intl.main.main.information.recommend

import app.information.data.InfoListResponse
import app.information.data.InformationApi
import app.information.data.InformationBannerItem
import app.information.data.InformationBannerListItem
import app.information.data.InformationConstants
import app.information.data.InformationBaseItem as InformationItemModel
import app.information.data.InformationRecommendItem
import com.calrenia.intl.main.main.information.base.InformationListBaseViewModel
import app.data.model.DistributedPageLoader as UrlAddressManager

class RecommendViewModel(
    private val addressManager: UrlAddressManager,
    private val informationApi: InformationApi
) : InformationListBaseViewModel(0, InformationConstants.pageSize, "0") {
    // The reloaded list starts with one row built from the type "1" entries, followed by the regular page.
    override suspend fun reLoadList(makeUpListHandle: (List<InformationItemModel>) -> List<InformationItemModel>): List<InformationItemModel>? {
        // The banner request asks for the same page number and page size as the regular list; only
        // the type differs.
        val infoListResponse = getInfoList(firstPageNum(), "1")
        val bannerItemList = infoListResponse.list.map { InformationBannerItem(it) }
        // The handle has already been applied to the regular items, so the banner row is prepended
        // afterwards and is never passed through it.
        return listOf(InformationBannerListItem(bannerItemList)) +
                loadInformationList(firstPageNum(), makeUpListHandle)
    }

    /**
     * The same endpoint serves both the banner and the regular requests, and the second argument
     * to resolvePageUrl is left empty.
     */
    private suspend fun getInfoList(pageStart: Int, type: String): InfoListResponse {
        return informationApi.fetchInfoList(
            addressManager.resolvePageUrl("news/info/list", ""),
            mapOf("page" to pageStart.toString(), "size" to pageSize().toString(), "type" to type)
        )
    }

    /**
     * Each entry is first wrapped as a recommend item, and the wrapped list is then handed to the
     * caller's handle, whose result is returned as is.
     */
    private suspend fun loadInformationList(pageNum: Int, makeUpListHandle: (List<InformationItemModel>) -> List<InformationItemModel>): List<InformationItemModel> {
        val infoListResponse = getInfoList(pageNum, infoType())
        val baseInfoList = infoListResponse.list.map { InformationRecommendItem(it) }
        return makeUpListHandle(baseInfoList)
    }

    /**
     * Load-more adds no banner row; it returns only the next page's regular items.
     */
    override suspend fun loadMoreList(makeUpListHandle: (List<InformationItemModel>) -> List<InformationItemModel>): List<InformationItemModel>? {
        return loadInformationList(nextPageNum(), makeUpListHandle)
    }
}
