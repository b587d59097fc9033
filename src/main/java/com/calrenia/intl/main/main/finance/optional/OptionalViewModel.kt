/*
 * Gives the UI an optional-fund list with paging, sort, delete and scroll state by delegating to
 * an OptionalHandler tied to the current session. Every LiveData follows the session stream
 * through handler(), and the action methods call whichever handler is held at that moment.
 */
package com.calrenia.intl.main.main.finance.optional

import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.net.client.Session
import trade.login.model.AccountRepository as AccountRepo
import finance.optional.OptionalHandler
import app.fund.model.FinanceApi
import app.fund.model.SortField

class OptionalViewModel(
    private val financeApi: FinanceApi,
    private var accountRepo: AccountRepo
) : ViewModel() {

    private lateinit var handler: OptionalHandler
    private lateinit var session: Session

    /**
     * The lambda runs only when the session LiveData emits while this is observed, and it may then
     * swap the shared handler for a new session.
     */
    val optionalList = accountRepo.sessionLiveData.switchMap {
        handler(it).observeOptionalList()
    }

    val error = accountRepo.sessionLiveData.switchMap {
        handler(it).observeError()
    }

    val deleteRequest = accountRepo.sessionLiveData.switchMap {
        handler(it).observeDeleteRequest()
    }

    val sortType = accountRepo.sessionLiveData.switchMap {
        handler(it).observeSortState()
    }

    val scrollPosition = accountRepo.sessionLiveData.switchMap {
        handler(it).observePosition()
    }

    val enableRefresh = accountRepo.sessionLiveData.switchMap {
        handler(it).observeReloading()
    }

    val enableLoadMore = accountRepo.sessionLiveData.switchMap {
        handler(it).observeHasMore()
    }

    val isRefreshing = accountRepo.sessionLiveData.switchMap {
        handler(it).observeRefreshing()
    }

    val isLoadMore = accountRepo.sessionLiveData.switchMap {
        handler(it).observeLoadingMore()
    }

    /**
     * Records the starting session so that a later emission of an equal session reuses this
     * handler instead of building and reloading another.
     */
    init {
        session = accountRepo.session
        handler = OptionalHandler(
            financeApi, viewModelScope,
            accountRepo.session.userState, accountRepo.accountInfo.piUnion
        ).apply {
            reloadOrReset()
        }
    }

    fun changeSort(field: SortField) = handler.changeSort(field)

    fun delete(position: Int) = handler.delete(position)

    fun loadMore() = handler.loadMore()

    fun requestDelete(position: Int) = handler.requestDelete(position)

    fun refresh() = handler.refreshIfUser()

    fun saveLastPosition(position: Pair<Int, Int>) = handler.updatePosition(position)

    // Rebuilds the handler whenever the session changes.
    private fun handler(session: Session): OptionalHandler {
        // The first switchMap to see a new session builds the handler and stores the session, so
        // the other eight find it equal and share it. For example, with A at init and B emitted,
        // optionalList rebuilds and error reuses.
        return if (session != this.session) {
            handler = OptionalHandler(
                financeApi, viewModelScope,
                accountRepo.session.userState, accountRepo.accountInfo.piUnion
            ).apply { reloadOrReset() }
            this.session = session
            handler
        } else {
            handler
        }
    }
}
