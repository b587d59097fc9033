/*
 * Keeps a paged news list in LiveData for its subclasses. refresh replaces the list with the first
 * page, and loadMore appends the next one. Each subclass fetches through reLoadList or
 * loadMoreList and has to pass the fetched page through the given handler. That handler records
 * lastPageSize, which decides whether more pages exist. Both paths always finish by posting a
 * named finish event, whether they succeed or fail.
 */
package com.calrenia.intl.main.main.information.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.Event
import app.core.NamedValue
import app.information.data.InformationBaseItem
import app.information.data.InformationLoadStateItem
import app.information.data.ListEvents
import kotlinx.coroutines.launch

/**
 * 资讯分页列表：refresh 取第一页（子类的 reLoadList），loadMore 取下一页（loadMoreList）。
 * 一页不满 pageSize 即到底，refreshState 变为 1（只能刷新）。
 */
abstract class InformationListBaseViewModel(
    private val firstPage: Int,
    private val pageSize: Int,
    private val informationType: String
) : ViewModel() {
    /**
     * These values are the loadState of InformationLoadStateItem, which InformationListBaseAdapter
     * reads to pick the footer, empty text or error text.
     */
    companion object {
        const val LOADING = 0
        const val EMPTY = 1
        const val ERROR = 2
    }

    private val _refreshState = MutableLiveData<Int>()
    val refreshState: LiveData<Int> = _refreshState
    private val _namedEvent = MutableLiveData<NamedValue>()
    val namedEvent: LiveData<NamedValue> = _namedEvent
    private val _informationList = MutableLiveData<List<InformationBaseItem>>()
    val informationList: LiveData<List<InformationBaseItem>> = _informationList
    private val _errorEvent = MutableLiveData<Event<Exception>>()
    val errorEvent: LiveData<Event<Exception>> = _errorEvent
    private val _scrollPositionEvent = MutableLiveData<Event<Pair<Int, Int>>>()
    val scrollPositionEvent: LiveData<Event<Pair<Int, Int>>> = _scrollPositionEvent

    /**
     * page is the last page successfully loaded. nextPageNum gives page + 1 for the next request.
     */
    private var page = firstPage
    private var lastPageSize = 0

    fun pageSize() = pageSize
    fun infoType() = informationType
    fun firstPageNum() = firstPage
    fun nextPageNum() = page + 1

    abstract suspend fun reLoadList(makeUpListHandle: (List<InformationBaseItem>) -> List<InformationBaseItem>): List<InformationBaseItem>?

    abstract suspend fun loadMoreList(makeUpListHandle: (List<InformationBaseItem>) -> List<InformationBaseItem>): List<InformationBaseItem>?

    /**
     * 首次显示时加载；已有数据（视图重建）时只恢复列表和位置
     */
    fun initView() {
        if (_informationList.value == null) {
            _informationList.value = listOf(InformationLoadStateItem(LOADING))
            refresh()
        }
    }

    fun saveScrollPosition(position: Pair<Int, Int>) {
        _scrollPositionEvent.value = Event.of(position)
    }

    fun refresh() {
        viewModelScope.launch {
            try {
                // An empty first page becomes one "empty" row.
                val list = reLoadList { lastPageSize = it.size; it.ifEmpty { listOf(InformationLoadStateItem(EMPTY)) } }
                // page resets only after a successful fetch. A failure leaves the old page number
                // and list in place.
                page = firstPage
                _informationList.value = list ?: listOf(InformationLoadStateItem(EMPTY))
                // A short page means the end has been reached. With pageSize 20, a 12-item page
                // gives 1 (refresh only), and a 20-item page gives 2.
                _refreshState.value = if (lastPageSize < pageSize) 1 else 2
            } catch (e: Exception) {
                // The list is replaced with an error row only when no content is showing yet. A
                // failed refresh over real items keeps them and only posts errorEvent.
                if (_informationList.value?.firstOrNull() is InformationLoadStateItem) {
                    _informationList.value = listOf(InformationLoadStateItem(ERROR))
                }
                _errorEvent.value = Event.of(e)
            }
            _namedEvent.value = Event.named(ListEvents.refreshFinish)
        }
    }

    fun loadMore() {
        viewModelScope.launch {
            try {
                val list = loadMoreList { lastPageSize = it.size; it }
                // page increases only after a successful fetch, so a failed loadMore asks for the
                // same page next time.
                page++
                _informationList.value = _informationList.value.orEmpty() + list.orEmpty()
                // This path only ever sets 1. Reaching 2 again needs a refresh that returns a full
                // page.
                if (lastPageSize < pageSize) _refreshState.value = 1
            } catch (e: Exception) {
                _errorEvent.value = Event.of(e)
            }
            _namedEvent.value = Event.named(ListEvents.loadMoreFinish)
        }
    }
}
