/*
 * Fetches the tab's data from MineRepo, keeps the last result and turns it into rows according to
 * its subtype (guest, level 1 or level 2). publish posts the rows together with the cash/margin
 * account bar. switchAccount stores a new choice and republishes the cached data without a new
 * request. Besides the rows, the LiveData fields carry refresh state, the unread dot and one-shot
 * events for errors, the message centre and the scroll position.
 */
package com.calrenia.intl.main.main.mine

import account.model.AccountAssetsItem
import account.model.AccountItem
import account.model.AccountItems
import account.model.AccountType
import account.model.FixedTabItem
import account.model.FragMineBO
import account.model.GuessYouLikeItem
import account.model.GuestMineBO
import account.model.HeaderOfLoginItem
import account.model.HeaderOfNoLoginItem
import account.model.Level1MineBO
import account.model.Level2MineBO
import account.model.LoadStateItem
import account.model.MessageInfo
import account.model.MineItem
import account.model.MineRepo
import account.model.RiskAssessItem
import account.model.SecuritiesListItem
import account.model.TitleItem
import account.model.TradeAccountComposeBO
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.browse.ColorNumber
import app.browse.ViewState
import app.core.Event
import app.data.model.DistributedPageLoader
import app.net.client.SessionStore
import app.net.client.UserState
import com.calrenia.intl.R
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * Builds the mine tab's rows from MineRepo's data for the user's level. The account chosen on the
 * cash / margin bar is kept in the account preferences.
 */
class MineViewModel(
    private val mineRepo: MineRepo,
    private val sessionStore: SessionStore,
    private val pageLoader: DistributedPageLoader,
    private val gson: Gson,
    private val accountSp: SharedPreferences,
    private val settingSp: SharedPreferences
) : ViewModel() {

    private val _mineItems = MutableLiveData<List<MineItem>>()
    val mineItems: LiveData<List<MineItem>> = _mineItems
    private val _refreshEnabled = MutableLiveData<Boolean>()
    val refreshEnabled: LiveData<Boolean> = _refreshEnabled
    private val _refreshing = MutableLiveData<Boolean>()
    val refreshing: LiveData<Boolean> = _refreshing
    private val _hasUnreadMessage = MutableLiveData<Boolean>()
    val hasUnreadMessage: LiveData<Boolean> = _hasUnreadMessage
    private val _accountItems = MutableLiveData<AccountItems>()
    val accountItems: LiveData<AccountItems> = _accountItems
    private val _errorEvent = MutableLiveData<Event<Exception>>()
    val errorEvent: LiveData<Event<Exception>> = _errorEvent
    private val _messageCenterEvent = MutableLiveData<Event<Boolean>>()
    val messageCenterEvent: LiveData<Event<Boolean>> = _messageCenterEvent
    private val _scrollPositionEvent = MutableLiveData<Event<Pair<Int, Int>>>()
    val scrollPositionEvent: LiveData<Event<Pair<Int, Int>>> = _scrollPositionEvent

    // Each new session (login, logout, trade login) reloads the tab while it is observed.
    val activeTrigger: LiveData<Unit> = MediatorLiveData<Unit>().apply {
        addSource(sessionStore.sessionLiveData) { reloadData() }
    }

    /**
     * The last loaded data, so that switchAccount can rebuild the rows without a request. It is
     * null until the first load succeeds.
     */
    private var mineBO: FragMineBO? = null

    /**
     * A pull refresh keeps the current rows and shows the spinner. A full load swaps them for a
     * loading row and disables pull while it runs. On failure both send an error event, but only a
     * full load shows the error row. Both paths end with refresh stopped and pull enabled again.
     */
    private fun load(pull: Boolean) {
        viewModelScope.launch {
            if (pull) _refreshing.value = true else _mineItems.value = listOf(LoadStateItem(ViewState.LOADING))
            _refreshEnabled.value = pull
            try {
                val bo = mineRepo.queryMineBO()
                // Stored before publish, so a later switchAccount republishes this same data.
                mineBO = bo
                _hasUnreadMessage.value = bo.hasUnReadMsg
                publish(bo)
            } catch (e: Exception) {
                e.printStackTrace()
                _errorEvent.value = Event.of(e)
                if (!pull) _mineItems.value = listOf(LoadStateItem(ViewState.ERROR))
            }
            _refreshing.value = false
            _refreshEnabled.value = true
        }
    }

    fun reloadData() = load(false)

    fun refresh() = load(true)

    fun openMessageCenter() {
        // A guest logs in first; a logged-in user goes to the H5 message centre.
        _messageCenterEvent.value = Event.of(sessionStore.session.userState == UserState.GUEST)
    }

    fun refreshMessageDot(payload: String) {
        // A payload that fails to parse or parses to null returns with the dot unchanged. A count
        // of 0 clears the dot.
        val info = try { gson.fromJson(payload, MessageInfo::class.java) } catch (e: Exception) { null } ?: return
        _hasUnreadMessage.value = info.unReadCount > 0
    }

    fun saveScrollPosition(position: Pair<Int, Int>) {
        _scrollPositionEvent.value = Event.of(position)
    }

    fun switchAccount(type: AccountType) {
        // apply updates the in-memory preferences at once, so the publish below already reads the
        // new type.
        accountSp.edit().putString(ACCOUNT_TYPE_KEY, type.type).apply()
        // Before the first successful load there is nothing to republish.
        mineBO?.let { publish(it) }
    }

    private fun guessYouLike(bo: FragMineBO): List<MineItem> {
        // Only guest and level-1 data reach this point. Any other subtype would fail the cast.
        val list = if (bo is Level1MineBO) bo.list else (bo as GuestMineBO).list
        // Three choices give a title plus three rows, with only the third flagged as last. Tag
        // names are joined with single spaces.
        return listOf<MineItem>(TitleItem(R.string.mine_guess_you_like)) + list.mapIndexed { i, choice ->
            GuessYouLikeItem(choice, choice.tagList.joinToString(" ") { it.tagName },
                ColorNumber.fromPercent(choice.returnRate), R.color.white, i == list.size - 1)
        }
    }

    private fun publish(bo: FragMineBO) {
        val items = mutableListOf<MineItem>()
        // Guest and level-1 data leave both accounts null, so the posted account bar is empty.
        var accounts = AccountItems(null, null)
        when (bo) {
            is GuestMineBO -> {
                items.add(HeaderOfNoLoginItem("", R.string.mine_login_register, R.string.mine_login_desc, "",
                    R.drawable.mine_ic_prompt, "", false, "", ""))
                items.addAll(guessYouLike(bo))
            }
            is Level1MineBO -> {
                // Without an account the prompt opens the H5 account opening, with one it asks for
                // the trade login.
                items.add(HeaderOfNoLoginItem(bo.mobile,
                    if (bo.isOpenAccount) R.string.mine_trade_login else R.string.mine_open_account,
                    if (bo.isOpenAccount) R.string.mine_trade_login_desc else R.string.mine_open_account_desc,
                    bo.avatar, R.drawable.mine_ic_prompt, if (bo.isOpenAccount) "" else "gj/account/open_hk",
                    false, bo.userName, bo.profile))
                items.addAll(guessYouLike(bo))
            }
            is Level2MineBO -> {
                val cash = bo.cashAccountComposeBO
                val margin = bo.marginAccountComposeBO
                val stored = accountSp.getString(ACCOUNT_TYPE_KEY, AccountType.CASH_TYPE.type)
                // If the stored type is margin and a margin account exists, margin is chosen. If
                // margin is stored but missing, cash is chosen, and if cash is null, margin is
                // used, which may also be null. With no stored value the default is cash.
                val selected = if ((stored == AccountType.MARGIN_TYPE.type && margin != null) || cash == null) margin else cash
                // True when only one of the two accounts exists, and passed to each AccountItem.
                val only = cash == null || margin == null
                accounts = AccountItems(
                    cash?.let { AccountItem(R.string.mine_cash_account, it.accountInfo.account, selected === it, only) },
                    margin?.let { AccountItem(R.string.mine_margin_account, it.accountInfo.account, selected === it, only) })
                // With no selected account the header gets empty account and client id values, and
                // no asset rows follow.
                items.add(HeaderOfLoginItem(bo.userName, selected?.accountInfo?.account ?: "", bo.avatar,
                    selected?.accountInfo?.clientId ?: "", bo.profile))
                items.add(TitleItem(R.string.mine_my_account))
                items.add(accounts)
                selected?.let { items.addAll(accountRows(it)) }
            }
        }
        _accountItems.value = accounts
        _mineItems.value = items
    }

    private fun accountRows(compose: TradeAccountComposeBO): List<MineItem> {
        val home = compose.response
        val asset = home.fundAsset
        // Always returns the assets, fixed tab and securities rows, in that order. The risk row is
        // appended only when the risk flag is "1".
        val rows = mutableListOf<MineItem>(
            AccountAssetsItem(asset.asset, asset.fundAsset, asset.enableBalance, asset.gfFetchBalance,
                ColorNumber.fromPlain(asset.incomeValue), asset.initDate, R.drawable.mine_ic_info,
                compose.onTheWayMoney, pageLoader.resolvePageUrl("df/account/onthewaymoney", "")),
            // The regular-investment entry holds the id of its tip text instead of a page address.
            FixedTabItem(pageLoader.resolvePageUrl("df/fund/earningsdetail", ""),
                pageLoader.resolvePageUrl("df/fund/traderecord", ""), R.string.mine_coming_online_soon.toString(),
                pageLoader.resolvePageUrl("df/fund/management", "")),
            SecuritiesListItem(home.fundList, home.stkList, home.bondList,
                !settingSp.getBoolean("mask_sensitive_info", false), compose.accountInfo.account,
                acctType = if (compose.accountInfo.accountType == AccountType.MARGIN_TYPE.type) 1 else 0)
        )
        if (home.riskExpireFlag == "1") {
            rows.add(RiskAssessItem(pageLoader.resolvePageUrl("df/account/riskassess", ""),
                R.drawable.mine_ic_prompt, true, R.string.mine_risk_expired))
        }
        return rows
    }

    companion object {
        /**
         * Preference key written by switchAccount and read by publish.
         */
        const val ACCOUNT_TYPE_KEY = "mine_account_type"
    }
}
