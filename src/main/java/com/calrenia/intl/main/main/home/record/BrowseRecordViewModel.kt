/*
 * Keeps the user's watchlists of bonds and funds for a browse screen. It sends add and delete
 * requests for single bonds or funds, and loads both watchlists into LiveData that the UI
 * observes. Both loads read their sort settings from one shared sort LiveData. A failed load is
 * caught and replaced by a default response, so observers get an empty list rather than an error.
 * The add and delete calls do not reload either list, so a caller must load again to see the
 * change.
 */
package com.calrenia.intl.main.main.home.record

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fund.model.DelSelRequest
import app.fund.model.FinanceApi
import app.fund.model.OptionalBondItem
import app.fund.model.OptionalCommonItem
import app.fund.model.SortDirection
import app.fund.model.SortField
import app.fund.model.SortType
import app.browse.AddSelRequest
import app.browse.ColorNumber
import app.browse.FinanceApi as HomeApi
import app.common.util.NumberFormatter
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class BrowseRecordViewModel(
    private val homeApi: HomeApi,
    private val financeApi: FinanceApi
) : ViewModel(), KoinComponent {
    /**
     * Starts with no sort field and no sort direction, so loads send the NONE values until this
     * value changes.
     */
    private val mutableSortType: MutableLiveData<SortType> = MutableLiveData(
        SortType(
            sortField = SortField.NONE_FIELD,
            sortDirection = SortDirection.NONE_SORT
        )
    )
    val sortType: LiveData<SortType> = mutableSortType
    private val mutableOptionalFundList =
        MutableLiveData<List<OptionalCommonItem>>()
    val optionalFundList: LiveData<List<OptionalCommonItem>> = mutableOptionalFundList
    private val mutableOptionalBondList = MutableLiveData<List<OptionalBondItem>>()
    val optionalBondList: LiveData<List<OptionalBondItem>> = mutableOptionalBondList

    /**
     * Bonds use the generic self-security endpoint, with the bond marked by a "type" of "bond" in
     * a map. Funds use typed request objects instead.
     */
    fun addSelfBond(bondId: String) {
        viewModelScope.launch {
            homeApi.postSelfSecurity(
                params = mapOf(
                    "bondId" to bondId,
                    "type" to "bond"
                )
            )
        }
    }

    fun addSelfFund(fundId: String) {
        viewModelScope.launch {
            homeApi.addSelfFund(AddSelRequest(fundId))
        }
    }

    /**
     * Uses the same map shape as addSelfBond, so the backend can match the two calls by bondId and
     * type.
     */
    fun delSelfBond(bondId: String) {
        viewModelScope.launch {
            homeApi.deleteSelfSecurity(
                params = mapOf(
                    "bondId" to bondId,
                    "type" to "bond"
                )
            )
        }
    }

    fun delSelfFund(fundId: String) {
        viewModelScope.launch {
            homeApi.deleteSelfFund(DelSelRequest(fundId))
        }
    }

    fun loadOptionalBondList() {
        viewModelScope.launch {
            // Falls back to the NONE values if the sort value or either of its parts is null.
            val sortFieldValue = mutableSortType.value?.sortField?.value ?: SortField.NONE_FIELD.value
            val sortDirectionValue = mutableSortType.value?.sortDirection?.value ?: SortDirection.NONE_SORT.value

            val paramsMap = mapOf(
                "sortField" to sortFieldValue,
                "sortDirection" to sortDirectionValue,
                "type" to "bond"
            )

            // Any exception becomes a default response, and mapping its list leads to the
            // empty-list branch below.
            val response = try { financeApi.fetchSelfSecurity(paramsMap) } catch (e: Exception) { app.fund.model.SelfSecurityResponse() }
            // Copies each backend item field by field in constructor order. The two trailing
            // arguments are always empty strings.
            val frontList = response.list.map { item ->
                OptionalBondItem(
                    item.id,
                    item.name,
                    item.isinCode,
                    item.nameCn,
                    item.ccy,
                    item.price,
                    item.priceDate,
                    item.url,
                    item.riskLevel,
                    item.dayYield,
                    item.type,
                    item.piClient,
                    "",
                    "",
                )
            }
            // Both branches set a new value, so observers are notified even when nothing came
            // back.
            if (frontList.isEmpty()) {
                mutableOptionalBondList.value = emptyList()
            } else {
                mutableOptionalBondList.value = frontList
            }
        }
    }

    fun loadOptionalFundList() {
        viewModelScope.launch {
            val sortFieldValue = mutableSortType.value?.sortField?.value ?: SortField.NONE_FIELD.value
            val sortDirectionValue = mutableSortType.value?.sortDirection?.value ?: SortDirection.NONE_SORT.value
            // Asks for page zero with a page size of 200, so one call covers at most 200 watched
            // funds.
            val queryFlowMap = mapOf(
                "pageNum" to "0",
                "sortField" to sortFieldValue,
                "sortDirection" to sortDirectionValue,
                "pageSize" to 200.toString()
            )
            val fundListRes = try { financeApi.fetchSelfFunds(queryFlowMap) } catch (e: Exception) { app.fund.model.FinanceOptionalResponse() }
            // Formats nav with the pattern "#0.0000" and picks a colour from the one-day return
            // for each fund.
            val frontList: List<OptionalCommonItem> = fundListRes.list.map { itemInfo ->
                OptionalCommonItem(
                    financeOption = itemInfo,
                    nav = NumberFormatter.formatPriceText(itemInfo.nav, "#0.0000"),
                    colorNumber = ColorNumber.fromPercent(itemInfo.return1Day)
                )
            }
            if (frontList.isEmpty()) {
                mutableOptionalFundList.value = emptyList()
            } else {
                mutableOptionalFundList.value = frontList
            }
        }
    }
}
