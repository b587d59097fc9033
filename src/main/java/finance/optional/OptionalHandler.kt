/*
 * Keeps a watch list of funds and bonds in LiveData and loads, pages, sorts and deletes it through
 * FinanceApi on the given scope. loadOptionalList builds fund page 0 plus the bond list, and
 * loadMoreOptionalList appends later 200-item fund pages, with pageNum holding the next page to
 * ask for. A trailing DefaultTypedItem marks that no fund page follows, and a lone AppItem stands
 * in for an empty list. loadMore, delete, refresh and reload wrap their work in the shared
 * SuspendLock. changeSort writes sortState, which every fetch reads, and then reloads.
 */
package finance.optional

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.browse.ColorNumber
import app.browse.ViewState
import app.common.util.NumberFormatter
import app.common.util.SuspendLock
import app.core.Event
import app.fund.model.AppItem
import app.fund.model.DefaultTypedItem
import app.fund.model.DelSelRequest
import app.fund.model.FinanceApi
import app.fund.model.OptionalBondItem
import app.fund.model.OptionalCommonItem
import app.fund.model.OptionalLoadItem
import app.fund.model.SortDirection
import app.fund.model.SortField
import app.fund.model.SortType
import app.fund.model.TypedItem
import app.net.client.UserState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OptionalHandler(

    private val financeApi : FinanceApi,
    private val scope : CoroutineScope,
    private val userState: UserState,
    private val piUnion: String

) {

    /**
     * Next fund page to request: loadList sets it to 0 and leaves it at 1 on success, and each
     * successful loadMore adds one.
     */
    private var pageNum = 0

    /**
     * Starts with no field and no direction. Every fetch falls back to these same values when the
     * state is null.
     */
    private val sortState = MutableLiveData(SortType(SortField.NONE_FIELD, SortDirection.NONE_SORT))
    fun observeSortState(): LiveData<SortType> = sortState

    private val optionalList = MutableLiveData<List<TypedItem>>()
    fun observeOptionalList(): LiveData<List<TypedItem>> = optionalList

    private val refreshing = MutableLiveData<Boolean>()
    fun observeRefreshing(): LiveData<Boolean> = refreshing

    private val loadingMore = MutableLiveData<Boolean>()
    fun observeLoadingMore(): LiveData<Boolean> = loadingMore

    private val reloading = MutableLiveData<Boolean>()
    fun observeReloading(): LiveData<Boolean> = reloading

    /**
     * Published only by refresh, reload, resetToEmpty and the last-page branch of
     * loadMoreOptionalList.
     */
    private val hasMore = MutableLiveData<Boolean>()
    /**
     * False when the list is null, ends with DefaultTypedItem, or is just the AppItem placeholder.
     * For example, [fund, bond, DefaultTypedItem] gives false and a 200-fund list gives true.
     */
    private fun hasMoreItems(): Boolean {
        val items = optionalList.value ?: return false
        val moreData = items.isNotEmpty() && items.last() is DefaultTypedItem
        val moreSearch = items.isNotEmpty() && items.size == 1 && items[0] is AppItem
        return !(moreData || moreSearch)
    }
    fun observeHasMore() : LiveData<Boolean> = hasMore

    private val error = MutableLiveData<Event<Exception>>()
    fun observeError(): LiveData<Event<Exception>> = error

    private val deleteRequest = MutableLiveData<Event<Int>>()
    fun observeDeleteRequest(): LiveData<Event<Int>> = deleteRequest

    private val position = MutableLiveData<Event<Pair<Int, Int>>>()
    fun observePosition(): MutableLiveData<Event<Pair<Int, Int>>> = position

    /**
     * The single lock that loadMore, requestDelete, delete, refresh and reload all enter, so the
     * state that optionalList and pageNum share is updated inside it.
     */
    private val lock = SuspendLock<Unit>()

    /**
     * Replaces the list with page 0 and sets pageNum to 1. On failure it posts an error Event,
     * leaves the list as it was, and returns false, so reload can show the placeholder.
     */
    suspend fun loadList(): Boolean {
        return try {
            pageNum = 0
            optionalList.value = loadOptionalList()
            pageNum++
            true
        } catch (e: Exception){
            e.printStackTrace()
            error.value = Event.of(e)
            false
        }
    }

    /**
     * Sets loadingMore around the fetch. A failure posts an error and keeps the list and pageNum
     * unchanged.
     */
    fun loadMore() {
        scope.launch {
            lock.runExclusive {
                loadingMore.value = true
                try {
                    optionalList.value = loadMoreOptionalList()
                    pageNum++
                } catch (e: Exception) {
                    e.printStackTrace()
                    error.value = Event.of(e)
                }
                loadingMore.value = false
            }
        }
    }

    /**
     * Expects optionalList to be already loaded, because the value is read with !!.
     */
    suspend fun loadMoreOptionalList(): List<TypedItem> {
        val items = optionalList.value!!
        // Fetches only when at least 200 items are shown and no end marker exists. Otherwise it
        // returns the same list, so pageNum still advances in loadMore.
        if (items.size >= 200 && items.last() !is DefaultTypedItem) {
            val map = mapOf(
                    "pageNum" to "$pageNum",
                    "sortField" to (sortState.value?.sortField ?: SortField.NONE_FIELD).value,
                    "sortDirection" to (sortState.value?.sortDirection
                            ?: SortDirection.NONE_SORT).value,
                    "pageSize" to "200"
            )
            val optionalData = financeApi.fetchSelfFunds(map)
            val newItems = optionalData.list.map {
                OptionalCommonItem(it, NumberFormatter.formatPriceText(it.nav, "#0.0000"),
                        ColorNumber.fromPercent(it.return1Day))
            }
            // A short page closes the list. For example, a total of 37 appends the 37 funds and
            // then DefaultTypedItem, and hasMore becomes false.
            return if (optionalData.total < 200) {
                hasMore.value = false
                items + newItems + listOf(DefaultTypedItem())
            } else {
                items + newItems
            }
        }
        return items
    }

    /**
     * Loads the first fund page and the bond list with the same sort. A non-empty result ends with
     * DefaultTypedItem when the fund page was the last one. If both are empty, the result is the
     * single AppItem placeholder.
     */
    suspend fun loadOptionalList(): List<TypedItem> {
        // Always asks for page 0 with the current sort, independent of pageNum.
        val map = mapOf(
                "pageNum" to "0",
                "sortField" to (sortState.value?.sortField ?: SortField.NONE_FIELD).value,
                "sortDirection" to (sortState.value?.sortDirection
                        ?: SortDirection.NONE_SORT).value,
                "pageSize" to "200"
        )
        val fundOptionals = financeApi.fetchSelfFunds(map)
        // The bond request carries the same sort but no paging keys. Its whole result goes after
        // the funds.
        val securityMap = mapOf(
                "sortField" to (sortState.value?.sortField ?: SortField.NONE_FIELD).value,
                "sortDirection" to (sortState.value?.sortDirection
                        ?: SortDirection.NONE_SORT).value,
                "type" to "bond"
        )
        val securityOptionals = financeApi.fetchSelfSecurity(securityMap)

        val fundItems  = fundOptionals.list.map { OptionalCommonItem(it,
                NumberFormatter.formatPriceText(it.nav, "#0.0000"),
                ColorNumber.fromPercent(it.return1Day)) }

        val bondItems = securityOptionals.list.map {
            OptionalBondItem(
                it.id, it.name, it.isinCode, it.nameCn, it.ccy, it.price, it.priceDate,
                    it.url, it.riskLevel, it.dayYield, it.type, it.piClient, userState.code, piUnion)
        }

        // Both lists empty gives only the placeholder, with no end marker, so hasMoreItems reports
        // false.
        if (fundItems.isEmpty() && bondItems.isEmpty()) {
            return listOf<TypedItem>(AppItem("df/fund/search"))
        }

        // Only the fund total decides whether the end marker is added. Bonds never affect paging.
        return if (fundOptionals.total < 200) fundItems + bondItems + listOf(DefaultTypedItem()) else fundItems + bondItems
    }

    /**
     * Only publishes the position as a one-time Event. Nothing is deleted here.
     */
    fun requestDelete(position: Int){
        scope.launch {
            lock.runExclusive {
                deleteRequest.value = Event.of(position)
            }
        }
    }

    fun delete(position: Int){
        scope.launch {
            lock.runExclusive {
                try {
                    optionalList.value = deleteOptional(position)
                } catch (e: Exception) {
                    e.printStackTrace()
                    error.value = Event.of(e)
                }
            }
        }
    }

    /**
     * Any item that is not an OptionalCommonItem is cast to OptionalBondItem and deleted by bond
     * id and type.
     */
    suspend fun deleteOptional(position: Int): List<TypedItem> {
        val items = optionalList.value!!
        val item = items[position]
        if (item is OptionalCommonItem) {
            financeApi.deleteSelfFund(DelSelRequest(item.fundID))
        } else {
            item as OptionalBondItem
            financeApi.deleteSelfSecurity(mapOf(
                "bondId" to item.id,
                "type" to item.type
            ))
        }
        // [item, DefaultTypedItem] means the last real entry is going, so the placeholder replaces
        // the whole list. Otherwise only index position is removed from a copy.
        return if (items.size == 2 && items[1] is DefaultTypedItem) {
            listOf(AppItem("df/fund/search"))
        } else {
            items.toMutableList().apply { removeAt(position) }
        }
    }

    /**
     * Guests get no request, and only the refreshing indicator is cleared.
     */
    fun refreshIfUser(){
        if (userState != UserState.GUEST){
            refresh()
        } else {
            refreshing.value = false
        }
    }

    /**
     * Used by changeSort: signed-in users reload, and guests see the empty placeholder.
     */
    fun reloadOrReset(){
        if(userState != UserState.GUEST){
            reload()
        } else {
            resetToEmpty()
        }
    }

    /**
     * hasMore stays true while loading and is then recomputed from the new list. The list is kept
     * if the load fails.
     */
    fun refresh(){
        scope.launch {
            lock.runLatest {
                refreshing.value = true
                loadingMore.value = false
                hasMore.value = true

                loadList()

                refreshing.value = false
                hasMore.value = hasMoreItems()
            }
        }
    }

    /**
     * Shows a single loading item first. After the load, reloading turns true whether or not it
     * succeeded, and a failure swaps in the placeholder.
     */
    fun reload(){
        scope.launch {
            lock.runLatest {
                val loadItem = listOf<TypedItem>(OptionalLoadItem(ViewState.LOADING))
                optionalList.value = loadItem
                refreshing.value = false
                loadingMore.value = false
                reloading.value = false
                hasMore.value = false
                val loaded = loadList()
                reloading.value = true
                if(loaded) {
                    hasMore.value = hasMoreItems()
                } else {
                    optionalList.value = listOf<TypedItem>(AppItem("df/fund/search"))
                }
            }
        }
    }

    /**
     * Runs directly on the caller without the lock or network calls.
     */
    fun resetToEmpty(){
        optionalList.value = listOf<TypedItem>(
                AppItem("df/fund/search")
        )
        reloading.value = true
        refreshing.value = false
        loadingMore.value = false
        hasMore.value = false
    }

    /**
     * Wraps the pair in an Event so each value is delivered once.
     */
    fun updatePosition(position: Pair<Int, Int>) {
        this.position.value = Event.of(position)
    }

    fun changeSort(field: SortField) {
        val sort = sortState.value?.sortField ?: SortField.NONE_FIELD
        val direction = sortState.value?.sortDirection ?: SortDirection.NONE_SORT
        // The same field cycles none to POSITIVE, REVERSE to POSITIVE, and POSITIVE to cleared. A
        // new field starts at REVERSE. For example, tapping one field three times gives REVERSE,
        // POSITIVE, then no sort.
        val sortChanged = if (sort.value == field.value) {
            when (direction.value) {
                SortDirection.NONE_SORT.value -> SortType(field, SortDirection.POSITIVE_SORT)
                SortDirection.REVERSE_SORT.value -> SortType(field, SortDirection.POSITIVE_SORT)
                else -> SortType(SortField.NONE_FIELD, SortDirection.NONE_SORT)
            }
        } else {
            SortType(field, SortDirection.REVERSE_SORT)
        }
        sortState.value = sortChanged
        // The new sort only takes effect through this reload, because each fetch reads sortState.
        reloadOrReset()
    }
}
