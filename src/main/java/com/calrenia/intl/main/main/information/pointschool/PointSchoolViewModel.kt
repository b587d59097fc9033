/*
 * Builds the point-school information list from two requests to the same endpoint: a five-item
 * banner fetched with plate "0" and a paged list fetched with plate "1". On reload, both are
 * fetched for the first page and combined into one section header followed by the list items.
 * Load-more fetches only the next page of plate "1". List entries are wrapped as
 * InformationPointSchoolItem and passed through the caller's makeUpListHandle before they are
 * returned.
 */
package com.calrenia.intl.main.main.information.pointschool

import app.information.data.InformationApi
import app.information.data.InformationConstants
import app.information.data.InformationBaseItem as InformationItemModel
import app.information.data.InformationLoadStateItem
import app.information.data.InformationPointSchoolItem
import app.information.data.InformationResponse
import app.information.data.InformationSectionItem
import com.calrenia.intl.main.main.information.base.InformationListBaseViewModel

class PointSchoolViewModel(
    private val informationApi: InformationApi,
    informationType: String
) : InformationListBaseViewModel(
    1,
    InformationConstants.pageSize,
    informationType = informationType
) {

    /**
     * 获取情报类型的数据
     */
    private suspend fun loadInformationList(
        pageNum: Int, makeUpListHandle: (list: List<InformationItemModel>) -> List<InformationItemModel>,
        plate: String
    ): List<InformationItemModel> {
        // The page size comes from the base class, unlike the banner request, which always asks
        // for 5 entries.
        val request = informationApi.fetchInformation(
            mapOf(
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize().toString(),
                "type" to infoType(),
                "plate" to plate
            )
        )
        // The wrapped items go through makeUpListHandle, whose result may begin with an
        // InformationLoadStateItem instead of data.
        return request.list.map {
            InformationPointSchoolItem(it)
        }.run {
            makeUpListHandle(this)
        }
    }

    /**
     * 获取顶部的banner
     */
    private suspend fun loadFirstInfoBannerList(
        pageNum: Int, plate: String
    ): InformationResponse {
        return informationApi.fetchInformation(
            mapOf(
                "pageNum" to pageNum.toString(),
                "pageSize" to "5",
                "type" to infoType(),
                "plate" to plate
            )
        )
    }

    /**
     * 首次进入会加载banner
     */
    override suspend fun reLoadList(makeUpListHandle: (list: List<InformationItemModel>) -> List<InformationItemModel>): List<InformationItemModel>? {
        // The banner is awaited before the list request starts, so an exception from either call
        // propagates out of reLoadList.
        val head = loadFirstInfoBannerList(firstPageNum(), "0")
        val pointSchoolChild = loadInformationList(
            firstPageNum(),
            makeUpListHandle, "1"
        )
        val sectionItem =
            InformationSectionItem(head, "", pointSchoolChild)
        // With real items, the header takes its title from the first item's plate and comes before
        // the items. Otherwise the header is returned alone if the banner has entries, else the
        // handled list as it is, possibly empty or a load-state item.
        return if (pointSchoolChild.isNotEmpty() && pointSchoolChild[0] !is InformationLoadStateItem) {
            sectionItem.dataItemsTitleName = (pointSchoolChild[0] as InformationPointSchoolItem).plate
            listOf(sectionItem) + pointSchoolChild
        } else {
            if (head.list.isNotEmpty()) {
                listOf(sectionItem)
            } else {
                pointSchoolChild
            }
        }

    }

    /**
     * No banner is fetched here, because it belongs only above the first page.
     */
    override suspend fun loadMoreList(makeUpListHandle: (list: List<InformationItemModel>) -> List<InformationItemModel>): List<InformationItemModel>? {
        return loadInformationList(
            nextPageNum(),
            makeUpListHandle, "1"
        )
    }
}
