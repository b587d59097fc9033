/*
 * Loads the discovery page from FinanceApi in viewModelScope and turns it into rows in one items
 * list that the adapter also holds. A full load fetches banners, then categories, then each
 * category's selected funds in sequence, and replaces and publishes the rows. A tab change
 * rewrites the row after the tab row in place and publishes a FundChangedBean with that position.
 * Errors go out as one-shot Events, and the refreshing flag is cleared after every full load.
 */
package com.calrenia.intl.main.main.finance.discover

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.browse.ViewState
import app.core.Event
import app.fund.model.DiscoveryFundModel
import app.fund.model.DiscoveryLoadItem
import app.fund.model.FinanceApi
import app.fund.model.FinanceBannerList
import app.fund.model.FundCategory
import app.fund.model.FundCategoryItem
import app.fund.model.FundSectionListItem
import app.fund.model.FundChangedBean
import app.fund.model.FundSectionItem
import app.fund.model.FundTabItem
import app.fund.model.FundTitleItem
import app.fund.model.ItemBase
import app.fund.model.SubjectCategory
import app.fund.model.TabCategoryItem
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * The discovery page: hot-spot banners, then one block of rows per fund category, by the category's type:
 * "1" outer and inner tabs (120) over a fund list (12), "2" tabs (130) or "3" rank tabs (150) over a fund list (13),
 * "4" a fund carousel (14). A tab row's fund list is always the row after it.
 */
class DiscoveryViewModel(private val financeApi: FinanceApi) : ViewModel() {

    /**
     * One list instance is published and shared with the adapter. show clears and refills it
     * instead of replacing it.
     */
    val items: MutableList<ItemBase> = ArrayList()
    /**
     * Set only after a successful full load, together with the rows built from it.
     */
    var fundCategories: List<FundCategory> = emptyList()
        private set

    private val mutableItems = MutableLiveData<List<ItemBase>>()
    val itemsLiveData: LiveData<List<ItemBase>> = mutableItems
    private val mutableException = MutableLiveData<Event<Exception>>()
    val exceptionLiveData: LiveData<Event<Exception>> = mutableException
    private val mutableRefreshing = MutableLiveData<Boolean>()
    val refreshingLiveData: LiveData<Boolean> = mutableRefreshing
    private val mutableFundChanged = MutableLiveData<FundChangedBean>()
    val fundChangedLiveData: LiveData<FundChangedBean> = mutableFundChanged

    /**
     * A pull to refresh keeps the rows until the new ones arrive; any other load shows the loading row, and the
     * error row (tap to reload) when it fails.
     */
    fun requestData(refresh: Boolean) {
        viewModelScope.launch {
            if (refresh) mutableRefreshing.value = true else show(listOf(DiscoveryLoadItem(ViewState.LOADING)))
            try {
                // Each fetch is awaited in turn, and any failure aborts the whole load. A refresh
                // keeps the old rows; any other load has already replaced them with the loading
                // row, which then becomes the error row.
                val banners = financeApi.fetchBanners("financing").list
                val categories = financeApi.fetchFundCategories().objectList
                val rows = ArrayList<ItemBase>()
                // An empty banner list adds no banner row.
                if (banners.isNotEmpty()) rows.add(FinanceBannerList(banners))
                categories.forEach { rows.addAll(rowsOf(it)) }
                fundCategories = categories
                show(rows)
            } catch (e: Exception) {
                mutableException.value = Event.of(e)
                if (!refresh) show(listOf(DiscoveryLoadItem(ViewState.ERROR)))
            }
            // Reached after both success and failure, so the refresh indicator always stops.
            mutableRefreshing.value = false
        }
    }

    private suspend fun rowsOf(category: FundCategory): List<ItemBase> {
        // Type "1" starts from the saved outer tab; other types always use the first subproperty.
        // A missing subproperty or subject drops the whole category; for example, selectedTabIndex
        // 4 with three subjects adds no rows.
        val outer = category.subpropertyList.getOrNull(if (category.type == "1") category.outsideSelectedIndex else 0)
            ?: return emptyList()
        val subject = outer.subjectList.getOrNull(outer.selectedTabIndex) ?: return emptyList()
        val funds = fundsOf(category, subject)
        return when (category.type) {
            "1" -> listOf(
                FundSectionItem(category.id, category.name, category.explain, category.type, category.outsideSelectedIndex,
                    outer.subjectList.size, category.subpropertyList, outer.subjectList),
                FundSectionListItem(category.id, category.type, subject.title, subject.isExpand, funds)
            )
            "2" -> listOf(
                TabCategoryItem(category.id, category.name, category.explain, category.type, outer.selectedTabIndex,
                    outer.subjectList.toMutableList()),
                FundCategoryItem(category.id, subject.title, category.type, subject.isExpand, funds)
            )
            "3" -> listOf(
                FundTabItem(category.id, category.name, category.explain, category.type, outer.selectedTabIndex, outer.subjectList),
                FundCategoryItem(category.id, subject.title, category.type, subject.isExpand, funds)
            )
            "4" -> listOf(FundTitleItem(category.name, funds))
            else -> emptyList()
        }
    }

    /** A subject's funds are fetched once per load and kept in the subject. */
    private suspend fun fundsOf(category: FundCategory, subject: SubjectCategory): MutableList<DiscoveryFundModel> {
        // An empty list counts as not fetched, so a subject whose fetch returned no funds is
        // fetched again next time. A fetched list is kept in the category model, so later tab
        // switches reuse it.
        if (subject.dataList.isEmpty()) subject.dataList = financeApi.fetchFunds(category.id, subject.subID).objectList
        return subject.dataList
    }

    private fun show(rows: List<ItemBase>) {
        items.clear()
        items.addAll(rows)
        // MutableLiveData.setValue always dispatches, so observers are notified even though the
        // list instance is the same.
        mutableItems.value = items
    }

    /** A tab of a "2" or "3" category was chosen: the fund list below it shows that tab's funds. */
    fun updateTab(category: FundCategory, dataIndex: Int, position: Int, selectedIndex: Int) {
        viewModelScope.launch {
            // Types "2" and "3" keep their tabs in the first subproperty. A failed fetch gives an
            // empty list, so the fund row is cleared rather than left stale.
            val subject = category.subpropertyList[0].subjectList[selectedIndex]
            val funds = load(category, subject)
            // Only the selected index changes on the tab row; the row object stays in place.
            when (val row = items[position]) {
                is TabCategoryItem -> row.selectedIndex = selectedIndex
                is FundTabItem -> row.selectedIndex = selectedIndex
                else -> {}
            }
            // The fund list row must directly follow the tab row at position.
            items[position + 1] = FundCategoryItem(category.id, subject.title, category.type, subject.isExpand, funds)
            mutableFundChanged.value = FundChangedBean(position, selectedIndex, dataIndex = dataIndex)
        }
    }

    /**
     * An outer or inner tab of a "1" category was chosen; with an indicator (outer tab) the fragment also rebuilds
     * the inner tab titles.
     */
    fun updateMultiTab(
        category: FundCategory, dataIndex: Int, position: Int, outsideIndex: Int, insideIndex: Int,
        magicIndicator: MagicIndicator?
    ) {
        viewModelScope.launch {
            val subject = category.subpropertyList[outsideIndex].subjectList[insideIndex]
            val funds = load(category, subject)
            (items[position] as FundSectionItem).selectedIndex = outsideIndex
            // The row at position must be a FundSectionItem. Its outer index is updated, and the
            // section's fund list at position + 1 is replaced.
            items[position + 1] = FundSectionListItem(category.id, category.type, subject.title, subject.isExpand, funds)
            mutableFundChanged.value =
                FundChangedBean(position, insideIndex, outsideIndex, insideIndex, dataIndex, true, magicIndicator)
        }
    }

    /**
     * Tab-change fetches report errors without showing an error row. They fall back to an empty
     * list so the fund row still updates.
     */
    private suspend fun load(category: FundCategory, subject: SubjectCategory): MutableList<DiscoveryFundModel> = try {
        fundsOf(category, subject)
    } catch (e: Exception) {
        mutableException.value = Event.of(e)
        ArrayList()
    }
}
