/*
 * Loads the home screen from two parallel API calls and turns the result into an ordered list of
 * cards that the UI observes. reload, refresh and refreshForLanguage all run loadHomeList through
 * the same task runner and differ only in which placeholder and flags they set around it. Three
 * preference stores hold local state: settingsSp keeps the language and the last notice that was
 * read, accountSp keeps the login mobile, and recordSp keeps the browse history that feeds the
 * record card. Notices, popup info, errors and the scroll position are published through their own
 * LiveData.
 */
package com.calrenia.intl.main.main.home

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.R
import app.common.util.AppUtils
import app.common.util.LanguageUtil
import app.common.util.TaskRunner
import app.browse.*
import app.core.Event
import app.data.model.DistributedPageLoader
import app.fund.model.FinanceBannerResponse
import app.inject.modules.SensitiveInfoMask
import app.net.client.SessionStore
import app.net.client.UserState
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * A load starts as soon as the object is constructed, so the fake or real homeApi must be ready
 * before this ViewModel is created.
 */
class HomeViewModel(
    private val homeApi: FinanceApi,
    private val sensitiveInfoMask: SensitiveInfoMask,
    private val settingsSp: SharedPreferences,
    val urlBuilder: DistributedPageLoader,
    private val session: SessionStore,
    private val accountSp: SharedPreferences,
    private val recordSp: SharedPreferences,
) : ViewModel() {
    private val scope get() = viewModelScope
    private val _position = MutableLiveData<Event<Pair<Int, Int>>>()
    val positionLive: LiveData<Event<Pair<Int, Int>>> = _position

    private val _homeList = MutableLiveData<List<ListItem>>()
    val homeListLive: LiveData<List<ListItem>> = _homeList

    private val _notice = MutableLiveData<Notice?>()
    val noticeLive: LiveData<Notice?> = _notice

    /**
     * Set only by requestDialogInfo. A failed request leaves the previous value in place.
     */
    private val _dialogInfo = MutableLiveData<DialogInfoResponse>()
    val dialogInfoLive: LiveData<DialogInfoResponse> = _dialogInfo

    /**
     * reload sets this to false before loading and to true only on success. refresh never changes
     * it.
     */
    private val _loaded = MutableLiveData<Boolean>()
    val loadedLive: LiveData<Boolean> = _loaded

    private val _refreshing = MutableLiveData<Boolean>()
    val refreshingLive: LiveData<Boolean> = _refreshing

    private val _error = MutableLiveData<Event<Exception>>()
    val errorLive: LiveData<Event<Exception>> = _error

    private val taskRunner = TaskRunner<Unit>()

    init {
        reload()
    }

    companion object {
        /**
         * Key in settingsSp for the id of the last notice the user closed. markNoticeRead writes
         * it and pickNewNotice compares against it.
         */
        const val NOTICE_ID_KEY = "notice_id"
    }

    /**
     * The number is kept in accountSp under "login_mobile_tel", the only key this class writes
     * there.
     */
    private fun saveLoginMobile(mobile: String, countryCode: String) {
        val lastMobileTel = accountSp.getString("login_mobile_tel", "")
        // Writes only when the stored number differs, which avoids a needless preferences commit.
        if (lastMobileTel.isNullOrEmpty() || lastMobileTel != mobile) {
            accountSp.edit().apply {
                putString("login_mobile_tel", mobile)
                apply()
            }
        }
    }

    /**
     * 若有新的公告就取出
     */
    private fun pickNewNotice(notices: List<Notice>): Notice? {
        // Only the first notice is considered, so the server order decides what "newest" means.
        val mostRecent = notices.firstOrNull() ?: return null
        val currentNoticeId = settingsSp.getString(NOTICE_ID_KEY, "")
        return if (currentNoticeId == mostRecent.id) null else mostRecent
    }

    /**
     * Only hotterList goes into this card. fundList becomes a separate OptimizationFundItem in
     * buildHomeCards.
     */
    private fun toSectionItem(recommend: RecommendFund): FundOrHotSpotItem {
        return FundOrHotSpotItem(recommend.hotterList)
    }

    /**
     * Maps the server's type string to a section name and icon resource pair, which
     * HomeInformationNewsAdapter displays and reports. For example, "school" gives
     * home_rcv_information_school with its school icon. Unknown types get the same pair as the
     * first case.
     */
    private fun toInformationItem(info: Information): SelectedInformationItem {
        return when (info.type) {
            "gelonghui" -> SelectedInformationItem(info, R.string.home_rcv_information_selected, R.drawable.home_rcv_information_selected)
            "market" -> SelectedInformationItem(info, R.string.information_market_title, R.drawable.home_rcv_information_market)
            "school" -> SelectedInformationItem(info, R.string.home_rcv_information_school, R.drawable.home_rcv_information_school)
            "fund" -> SelectedInformationItem(info, R.string.information_fund_title, R.drawable.home_rcv_information_fund)
            "live" -> SelectedInformationItem(info, R.string.information_live_title, R.drawable.home_rcv_information_live)
            "view" -> SelectedInformationItem(info, R.string.home_rcv_information_point, R.drawable.home_rcv_information_point)
            "recommend" -> SelectedInformationItem(info, R.string.home_rcv_information_recommend, R.drawable.home_rcv_information_recommend)
            else -> SelectedInformationItem(info, R.string.home_rcv_information_selected, R.drawable.home_rcv_information_selected)
        }
    }

    /**
     * 布局：头部登录状态
     */
    private fun buildLoginPrompt(data: HomeAllDataResponse, bannerResponse: FinanceBannerResponse): ListItem {
        val banner = bannerResponse.list
        val status = data.status
        // The language value is read again on each build, so refreshForLanguage picks up a changed
        // setting without other state.
        val isTraditional = LanguageUtil.getLanguage(settingsSp) == "traditional"
        // NORMAL shows the same login image as NO_LOGIN. Any unknown status falls back to the
        // register prompt, like NO_REGISTER. The "_hk" images are used only with the
        // traditional-language setting.
        return when (status) {
            UserStatus.NO_REGISTER.code -> {
                if (isTraditional) {
                    HomeLoginStatusItem(data.status, banner, "", R.drawable.common_goto_register_hk, true)
                } else {
                    HomeLoginStatusItem(data.status, banner, "", R.drawable.common_goto_register, true)
                }
            }
            UserStatus.NO_ACCOUNT.code -> {
                if (isTraditional) {
                    // NO_ACCOUNT is the only status that passes a page path, and that path is the
                    // same in both languages. The last argument is true only for the register
                    // prompt and the unknown-status fallback.
                    HomeLoginStatusItem(data.status, banner, "gj/account/open_hk", R.drawable.common_goto_open_account_hk, false)
                } else {
                    HomeLoginStatusItem(data.status, banner, "gj/account/open_hk", R.drawable.common_goto_open_account, false)
                }
            }
            UserStatus.NO_LOGIN.code -> {
                if (isTraditional) {
                    HomeLoginStatusItem(data.status, banner, "", R.drawable.common_goto_login_hk, false)
                } else {
                    HomeLoginStatusItem(data.status, banner, "", R.drawable.common_goto_login, false)
                }
            }
            UserStatus.NORMAL.code -> {
                if (isTraditional) {
                    HomeLoginStatusItem(data.status, banner, "", R.drawable.common_goto_login_hk, false)
                } else {
                    HomeLoginStatusItem(data.status, banner, "", R.drawable.common_goto_login, false)
                }
            }
            else -> {
                if (isTraditional) {
                    HomeLoginStatusItem(data.status, banner, "", R.drawable.common_goto_register_hk, true)
                } else {
                    HomeLoginStatusItem(data.status, banner, "", R.drawable.common_goto_register, true)
                }
            }
        }
    }

    /**
     * 有没有最新浏览基金或组合
     */
    private fun addRecordCard(items: MutableList<ListItem>) {
        // Only the leading run of non-blank names is used: the first blank name stops both loops.
        // The 25-character check runs before each append, so the text can pass 25. For example, a
        // 20-character name followed by a 10-character name gives 32 characters.
        val browseRecord = recordSp.getString("financialRecord", "")
        // Malformed JSON in the record string makes Gson throw. That exception leaves
        // buildHomeCards and is caught in loadHomeList, so the whole load then counts as failed. A
        // blank string skips parsing.
        val gson = Gson()
        val sb = StringBuffer("")
        if (!AppUtils.isBlank(browseRecord)) {
            val browseRecordsBean = gson.fromJson(browseRecord, BrowseRecordsBean::class.java)
            outer@ for (dataItem in browseRecordsBean.dataList) {
                for (record in dataItem.dataList) {
                    if (!AppUtils.isBlank(record.sName) && sb.length < 25) {
                        sb.append(record.sName).append(",")
                    } else break@outer
                }
            }
        }
        if (!AppUtils.isBlank(sb.toString())) {
            // Drops the trailing comma, so "A,B," becomes "A,B". A BrowseRecordItem is always
            // added, with an empty string when no name was collected.
            items.add(BrowseRecordItem(sb.toString().substring(0, sb.length - 1)))
        } else {
            items.add(BrowseRecordItem(""))
        }
    }

    /**
     * The login card and the record card are always first, and DefaultStatus is always last. Every
     * other card appears only when its data is non-empty. For example, a response with every list
     * empty still yields [login prompt, browse record, DefaultStatus].
     */
    private fun buildHomeCards(data: HomeAllDataResponse, bannerResponse: FinanceBannerResponse): List<ListItem> {
        val items = mutableListOf<ListItem>()
        // The order items are added here is the order the cards appear on the home list.
        items.add(buildLoginPrompt(data, bannerResponse))

        if (data.recommendFund.hotterList.isNotEmpty()) {
            items.add(toSectionItem(data.recommendFund))
        }
        // 从 sp 取出存储的最新浏览基金、组合
        addRecordCard(items)

        if (data.recommendFund.fundList.isNotEmpty()) {
            // The first fund's name and show value label the whole card, while the full list is
            // passed on for HomeOptimizationFundAdapter.
            val firstFund = data.recommendFund.fundList[0]
            items.add(OptimizationFundItem(firstFund.name, firstFund.show, data.recommendFund.fundList))
        }
        if (data.combineList.isNotEmpty()) {
            // The group card's link is built locally from a fixed page path, not taken from the
            // response.
            val groupFundUrl = urlBuilder.resolvePageUrl("df/fund/portfoliolist", "")
            items.add(GroupFundItem(groupFundUrl, data.combineList))
        }
        if (data.banner2.isNotEmpty()) {
            items.add(WealthPlanItem(data.banner2))
        }
        if (data.informationList.isNotEmpty()) {
            val informationItems = mutableListOf<SelectedInformationItem>()
            data.informationList.forEach {
                informationItems.add(toInformationItem(it))
            }
            items.add(InformationNewsItem(informationItems))
        }
        items.add(DefaultStatus())
        return items
    }

    /**
     * 加载首页数据，成功返回 true
     */
    suspend fun loadHomeList(): Boolean {
        return try {
            // Both requests run in parallel. If either one fails, its exception is rethrown at
            // await() and caught below, so a failed request makes the whole load return false and
            // post to errorLive.
            supervisorScope {
                val homeRequest = async { homeApi.getHomeAll("") }      // 获取首页信息
                val bannerRequest = async { homeApi.getBanner("index") }      // 获取banner
                val data = homeRequest.await()
                val bannerResponse = bannerRequest.await()
                // 拿一下手机号数据
                if (session.session.userState == UserState.LEVEL1) {
                    // User info is fetched only after both earlier requests have finished, and
                    // only for LEVEL1 sessions. It is awaited straight away, so a failure here
                    // also fails the whole load.
                    val userInfo = async(Dispatchers.IO) { homeApi.getUserInfo() }
                    val userInfoResponse = userInfo.await()
                    saveLoginMobile(userInfoResponse.mobile, userInfoResponse.gCode)
                }
                val items = buildHomeCards(data, bannerResponse)
                if (items.isEmpty()) {
                    // The lists are assigned through value, which LiveData accepts only on the
                    // main thread, so this must run on a main-thread scope.
                    _homeList.value = listOf(HomeLoadItem(ViewState.EMPTY))
                } else {
                    _homeList.value = items
                }
                // Runs after the card list is published. It yields null when there are no notices
                // or the newest one was already read.
                _notice.value = pickNewNotice(data.noticeList)
            }
            true
        } catch (t: Exception) {
            t.printStackTrace()
            _error.value = Event.of(t)
            false
        }
    }

    /**
     * Unlike reload, this shows no loading placeholder and resets no flags. If it fails, the old
     * cards stay on screen and only errorLive fires.
     */
    fun refreshForLanguage() {
        scope.launch {
            taskRunner.execute {
                // It may cancel a first reload(), so it marks the list loaded too (pulling is enabled by it).
                if (loadHomeList()) _loaded.value = true
            }
        }
    }

    fun reload() {
        scope.launch {
            taskRunner.execute {
                // Shows the loading placeholder and clears both flags before loading. On failure,
                // the placeholder switches to ERROR instead of keeping stale cards.
                _homeList.value = listOf(HomeLoadItem(ViewState.LOADING))
                _refreshing.value = false
                _loaded.value = false
                if (loadHomeList()) {
                    _loaded.value = true
                } else {
                    _homeList.value = listOf(HomeLoadItem(ViewState.ERROR))
                }
            }
        }
    }

    /**
     * The loaded flag is left alone, so pulling stays enabled. A failed refresh keeps the current
     * cards.
     */
    fun refresh() {
        scope.launch {
            taskRunner.execute {
                // loadHomeList catches its own exceptions, so the refreshing flag is reset whether
                // or not the load succeeds.
                _refreshing.value = true
                loadHomeList()
                _refreshing.value = false
            }
        }
    }

    /**
     * Wraps the caller's pair in a new Event each time. The values are not checked or changed.
     */
    fun updatePosition(position: Pair<Int, Int>) {
        _position.value = Event.of(position)
    }

    fun markNoticeRead(id: String) {
        // Hides the notice at once. The stored id then makes pickNewNotice skip this same notice
        // on later loads.
        _notice.value = null
        settingsSp.edit().putString(NOTICE_ID_KEY, id).apply()
    }

    fun updateFirstCardVisibility(visibility: Boolean) {
        val oldItems = _homeList.value ?: return
        val oldFirstItem = oldItems.firstOrNull() ?: return
        // Only a HeaderOfLoginItem at position 0 is updated, and the flag stored is the inverse of
        // visibility. A copied list is posted so that observers receive a new instance rather than
        // a mutated one.
        if (oldFirstItem is HeaderOfLoginItem) {
            val newItem = oldFirstItem.copy(isShowFundValue = !visibility)
            val newItems = oldItems.toMutableList()
            newItems[0] = newItem
            _homeList.value = newItems
        }
    }

    /**
     * A failure here is only printed and never reaches errorLive, unlike uploadDialogStatistics
     * below.
     */
    fun requestDialogInfo() {
        scope.launch {
            try {
                _dialogInfo.value = homeApi.getPopupInfo()
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
    }

    fun uploadDialogStatistics(tapId: String, type: String) {
        scope.launch {
            try {
                homeApi.postActivityPopup(tapId, type)
            } catch (t: Exception) {
                t.printStackTrace()
                _error.value = Event.of(t)
            }
        }
    }
}
