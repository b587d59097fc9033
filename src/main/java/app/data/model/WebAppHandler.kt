/*
 * Connects the H5 bridge runtime to the native app. register() installs the page loader, the web
 * view options and a set of named handlers on Circus, then attaches this object as listener so
 * router URIs, messages and activity results arrive here. Handlers read device and session data,
 * run account login flows on the page's activity and return WebSession results, or show progress
 * and share dialogs. Browse-record handlers keep newest-first, date-grouped JSON in recordSP under
 * the caller's key and under a shared "financialRecord" key, and announce each write on the
 * "RecordRefresh" bus event. Pages can only reach these handlers after register() has run.
 */
package app.data.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import app.analytics.PushAliasManager
import app.bridge.BridgeEventListener
import app.bridge.Circus
import app.bridge.CircusPage
import app.bridge.MessageSender
import app.bridge.Navigator
import app.bridge.PageInfoLoader
import app.bridge.WebOptions
import app.browse.BrowseRecordsBean
import app.browse.BrowseRecordsChildBean
import app.browse.BrowseRecordsDataBean
import app.common.util.AppUtils
import app.common.util.DeepLinkNavigator
import app.common.util.LanguageUtil
import app.common.util.PackageInfoUtils
import app.core.AppEnvironment
import app.core.DeviceInfo
import app.core.EnvironmentHolder
import app.di.AppEnv
import app.layout.StatusBarUtil
import app.net.client.HttpConfig
import app.net.client.LocalUser
import app.net.client.Session
import app.net.client.SessionStore
import app.net.client.UserState
import app.progress.dismissProgressFromActivity
import app.progress.showProgressFromActivity
import app.share.RefreshListener
import app.share.ShareManager
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calrenia.intl.tools.lifecycleScope
import com.umeng.socialize.UMShareAPI
import org.koin.android.ext.android.get
import trade.login.model.AccountLoginFlow
import trade.login.model.AccountRepository
import trade.login.model.AccountScopes

/**
 * H5 Bridge handler collection.
 *
 * Registers the bridge handlers on Circus,
 * and forwards allowed events via sendMessage.
 *
 */
class WebAppHandler(
    private val appHolder: AppEnvironment,
    private val appManager: PageInfoLoader,
    private val deviceUtil: DeviceInfo,
    private val env: AppEnv,
    private val httpConfig: HttpConfig,
    private val pushAliasManager: PushAliasManager,
    private val settingsSP: SharedPreferences,
    private val recordSP: SharedPreferences,
) : BridgeEventListener, MessageSender {

    /**
     * Koin lookups for AccountRepository and SessionStore below go through this application on
     * every handler call rather than being kept in fields.
     */
    private val application = appHolder.application

    /**
     * Event names allowed to be forwarded via sendMessage.
     */
    private val eventNames = arrayOf(
        "registerSuccessful",
        "refreshSelfFund",
        "refreshMsgDot",
        "refreshProductPosition"
    )

    // region Life cycle

    fun register() {
        // Set Page Info Loader
        Circus.registerAppManager(appManager)

        // Set WebView options
        val userAgent = buildUserAgent(application)
        // The loader and web view options are applied before any handler is registered, and this
        // object is attached as listener only after every handler exists. Web view debugging
        // follows appHolder.isDebug.
        val options = WebOptions(
            userAgent = userAgent,
            debuggable = appHolder.isDebug
        )
        Circus.applyOptions(options)

        // region Register Bridge Handlers

        Circus.apiRegistry.registerFunction("getSystemInfo") {
            // Rebuilt on every call, so a changed language setting or status bar height shows up
            // on the page's next query.
            buildAppInfo()
        }

        // Lets the page push its login state into native storage; see applyLoginState for how
        // empty fields are treated.
        Circus.apiRegistry.registerTypedAction(
            "updateState",
            WebSession::class.java
        ) { session, _ ->
            applyLoginState(session)
        }

        // This handler starts no login flow itself; it returns the token and state code that
        // SessionStore currently holds.
        Circus.apiRegistry.registerFunction("refreshToken") {
            val store = application.get<SessionStore>()
            val session = store.session
            WebSession(
                token = session.token,
                userState = session.userState.code,
            )
        }

        // region Login

        Circus.apiRegistry.registerFunction("mobileLogin") { page ->
            mobileLogin(page)
        }

        // mobileLogin and tradeLogin are suspend functions, so these handlers suspend until the
        // login flow on the page's activity finishes.
        Circus.apiRegistry.registerFunction("tradeLogin") { page ->
            tradeLogin(page)
        }

        // endregion

        Circus.apiRegistry.registerTypedAction(
            "onShare",
            WebShare::class.java
        ) { share, page ->
            openShare(share, page)
        }

        // Only the uid of the payload is passed on to the push alias manager.
        Circus.apiRegistry.registerTypedAction(
            "setUmengAlias",
            UmengAlias::class.java
        ) { alias, _ ->
            pushAliasManager.saveAlias(alias.uid)
        }

        /**
         * Show loading
         */
        Circus.apiRegistry.registerTypedAction(
            "showLoading",
            Progress::class.java
        ) { progress, page ->
            showProgressFromActivity(
                activity = page.context.activity,
                message = progress.text,
                cancelable = progress.cancelable,
            )
        }

        /**
         * Hide loading
         */
        Circus.apiRegistry.registerAction("hideLoading") { page ->
            dismissProgressFromActivity(activity = page.context.activity)
        }

        /**
         * 添加查看记录
         */
        Circus.defaultApiRegistry.registerTypedAction(
            "addFinancialTrack",
            BrowseRecordsData::class.java
        ) { record, _ ->
            saveBrowseRecords(record)
        }

        /**
         * 关注状态变更
         */
        Circus.defaultApiRegistry.registerTypedAction(
            "financialTrackStateChanged",
            RecordsCollectData::class.java
        ) { state, _ ->
            updateTrackState(state)
        }

        // endregion

        Circus.bridgeListener = this
        // This object implements both BridgeEventListener and MessageSender, so these two
        // registrations route router URIs and forwarded messages to the methods below.
        Circus.registerNotifyListener(this)
    }

    // endregion

    // region Implement BridgeEventListener

    override fun onPageCreated(navigator: Navigator) {}

    /**
     * H5 Router jump
     */
    override fun onUriReceived(uri: Uri) {
        // Uses the app-level context from appHolder rather than the activity of the page that sent
        // the URI.
        DeepLinkNavigator.navigateRoot(appHolder.context, uri)
    }

    // endregion

    // region Implement MessageSender

    override fun sendMessage(eventId: String, payload: String) {
        // Whitelist check against eventNames. For example, sendMessage("refreshMsgDot", p) posts
        // p, while an id outside the four names is dropped without any error.
        if (eventNames.contains(eventId)) {
            // The payload is posted as a String on a bus channel named after the event id, so
            // native observers must subscribe with the same name and the String type.
            LiveEventBus.get(eventId, String::class.java).post(payload)
        }
    }

    // endregion

    // region Private Utils

    private fun applyLoginState(session: WebSession) {
        val repository = application.get<AccountRepository>()
        // If the page reports GUEST while native still holds a mobile login, that session is
        // cleared first, before any new token or state is written below.
        if (session.userState.isNotEmpty() && repository.isMobileLoggedIn()
            && UserState.fromCode(session.userState) == UserState.GUEST
        ) {
            repository.clearSession()
        }

        // When token and state are both present, the whole session is replaced. A state alone only
        // updates the state and keeps the stored token. An empty state leaves the session
        // untouched, even if a token is sent.
        if (session.userState.isNotEmpty() && session.token.isNotEmpty()) {
            repository.session =
                Session(
                    token = session.token,
                    userState = UserState.fromCode(session.userState),
                )
        } else if (session.userState.isNotEmpty()) {
            repository.setUserState(UserState.fromCode(session.userState))
        }

        // Checked again after the writes above, so account info is stored only if a mobile login
        // still exists; a null user leaves the existing account info in place.
        if (repository.isMobileLoggedIn()) {
            session.user?.let { user ->
                repository.accountInfo =
                    LocalUser(
                        uid = user.uid,
                        gCode = user.gCode,
                        mobile = user.mobile,
                        username = user.username,
                        avatar = user.avatar,
                    )
            }
        }

    }

    /**
     * Collects device, build and environment values into SystemInfo for the page. statusBarHeight
     * is sent as a string, and a missing channelId meta-data entry yields an empty string.
     */
    private fun buildAppInfo(): SystemInfo {
        // Get global InstanceId
        val instanceId = deviceUtil.deviceId
        // Get Device Brand
        val brand = deviceUtil.brand
        // Get Device Model
        val model = deviceUtil.model
        // Get appVersion
        val appVersion = deviceUtil.appVersion
        // Get OS Version
        val osVersion = deviceUtil.osVersion
        // Get channelId from the application meta-data
        val channelId = PackageInfoUtils.getMetaData(context = application)
            .getString("app.channelId", "")
        //System bar height
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(
            context = application,
        ).toString()
        // Only the PROD environment maps to "SC"; every other AppEnv value is reported as "UAT".
        val env = if (AppEnv.PROD == this.env) "SC" else "UAT"
        // op service site
        val opServiceSite = httpConfig.url

        // Language
        val language: String =
            LanguageUtil.currentLanguage(settingsSP)

        return SystemInfo(
            deviceId = instanceId,
            brand = brand,
            model = model,
            appVersion = appVersion,
            osVersion = osVersion,
            channelId = channelId,
            statusBarHeight = statusBarHeight,
            appEnv = env,
            appDomain = opServiceSite,
            language = language,
        )
    }

    /**
     * Login info of the mobile account, empty when not logged in.
     */
    private fun currentLoginInfo(): Any {
        val repository = application.get<AccountRepository>()
        // Returns the stored account info while mobile-logged-in and an empty map otherwise, which
        // is why the return type is Any.
        return if (repository.isMobileLoggedIn()) repository.accountInfo else emptyMap<String, Any>()
    }

    suspend fun mobileLogin(page: CircusPage): WebSession {
        // Suspends until the login flow, taken from the activity's account-scoped lifecycle scope,
        // completes. The session is read only afterwards, so the returned token reflects the
        // result of that flow.
        page.context.activity.lifecycleScope(AccountScopes.accountScopeAlias)
            .get<AccountLoginFlow>()
            .awaitMobileLogin()
        val store = application.get<SessionStore>()
        val session = store.session
        // GUEST maps to "0"; every other state maps to "1".
        val isSetTradePassword = if (session.userState == UserState.GUEST) "0" else "1"
        return WebSession(
            token = session.token,
            userState = session.userState.code,
            isSetTradePassword = isSetTradePassword,
        )
    }

    suspend fun tradeLogin(page: CircusPage): WebSession {
        page.context.activity.lifecycleScope(AccountScopes.accountScopeAlias)
            .get<AccountLoginFlow>()
            .awaitTradeLogin()
        val store = application.get<SessionStore>()
        val session = store.session
        // Unlike mobileLogin, only LEVEL2 yields "1"; any other state yields "0".
        val isSetTradePassword = if (session.userState == UserState.LEVEL2) "1" else "0"
        return WebSession(
            token = session.token,
            userState = session.userState.code,
            isSetTradePassword = isSetTradePassword,
        )
    }

    // endregion

    /**
     * 分享
     */
    private fun openShare(share: WebShare, page: CircusPage) {
        val activity = page.context.activity
        // When the share manager signals a refresh, the page that started the share is reloaded.
        ShareManager.shareWebShare(share, activity, object : RefreshListener {
            override fun onRefresh() = page.reload()
        })
    }

    // region Track

    /**
     * 保存浏览记录
     */
    private fun saveBrowseRecords(record: BrowseRecordsData) {
        // A missing key yields an empty string, which takes the first-record branch below.
        val jsonValue = recordSP.getString(record.key, "")
        val gson = Gson()
        // Computed before the per-key record is written, so both keys are stored in the same
        // editor commit.
        val financialJson = buildFinancialRecordJson(gson, record)
        // First record under this key: one date group holding one entry, labelled with the
        // record's formatted date. record.data.date must be a numeric string, because toLong
        // throws otherwise.
        if (AppUtils.isBlank(jsonValue)) {
            val browseRecordsBean = BrowseRecordsBean()
            val browseRecordsChildBean = BrowseRecordsChildBean()
            browseRecordsChildBean.date =
                AppUtils.formatDate(record.data.date.toLong(), "yyyy-MM-dd")
            browseRecordsChildBean.dataList.add(
                BrowseRecordsDataBean(
                    record.data.id, record.data.sName,
                    record.data.tName, record.data.code,
                    record.data.date, record.data.isAdd, record.data.url, record.data.piClient,
                    record.data.piFlag,
                    false
                )
            )
            browseRecordsBean.dataList.add(browseRecordsChildBean)
            val json = gson.toJson(browseRecordsBean)
            //save last browse data start
            recordSP.edit()
                .putString(record.key,json)
                .putString("financialRecord", financialJson).apply()
            // apply updates the in-memory preferences at once, so observers that read recordSP on
            // this event see the new data.
            LiveEventBus.get<Boolean>("RecordRefresh").post(true)
        } else {
            //sp存储的最新的LastJson
            val browseRecordsBean = Gson().fromJson(jsonValue, BrowseRecordsBean::class.java)
            val browseRecordsDataBean = BrowseRecordsDataBean(
                record.data.id, record.data.sName,
                record.data.tName, record.data.code,
                record.data.date, record.data.isAdd, record.data.url, record.data.piClient, record.data.piFlag,
                false
            )
            // The merge moves a repeated id to the front instead of duplicating it, and trims the
            // list at 50 entries.
            val json =
                gson.toJson(mergeBrowseRecord(browseRecordsBean, browseRecordsDataBean))
            //save last browse data start
            recordSP.edit()
                .putString(record.key, json)
                .putString("financialRecord", financialJson).apply()
            LiveEventBus.get<Boolean>("RecordRefresh").post(true)

        }
    }

    /**
     * 合并或清理数据
     *
     * 如果记录大于50条,需要清理老数据
     */
    private fun mergeBrowseRecord(
        browseRecordsBean: BrowseRecordsBean,
        browseRecordsDataBean: BrowseRecordsDataBean
    ): BrowseRecordsBean {
        // Counts the entries visited. When no id matches, every entry is visited, so the count
        // equals the stored total.
        var currentSize = 0
        // Groups and entries are stored newest-first, so the reverse walk visits the oldest entry
        // first and the newest, at i == 0 and j == 0, last. With no stored entries neither loop
        // body runs, and the bean is returned unchanged.
        for (i in browseRecordsBean.dataList.indices.reversed()) {
            val browseRecordsChildBean = browseRecordsBean.dataList[i]
            for (j in browseRecordsChildBean.dataList.indices.reversed()) {
                currentSize++
                val browseRecordsDateBeanChild = browseRecordsChildBean.dataList[j]
                // On a matching id, the old entry is removed, its group is dropped if that empties
                // it, and the new entry goes to the very front. The method then returns at once,
                // so the lists are not iterated again after the removal and the size cap below is
                // not applied.
                if (browseRecordsDateBeanChild.id == browseRecordsDataBean.id) {
                    //The same files are deleted from the original data
                    browseRecordsChildBean.dataList.remove(browseRecordsDateBeanChild)
                    if (browseRecordsChildBean.dataList.size == 0) {
                        //The record of the corresponding date is 0. It is invalid to delete the time.
                        browseRecordsBean.dataList.remove(browseRecordsChildBean)
                    }
                    // The entry joins the newest group only when that group's label equals the
                    // entry's formatted date. For example, if the newest group carries yesterday's
                    // date and the record falls today, a new group is inserted at index 0.
                    if (browseRecordsBean.dataList.size > 0
                        && browseRecordsBean.dataList[0].date == AppUtils.formatDate(
                            browseRecordsDataBean.date.toLong(),
                            "yyyy-MM-dd"
                        )
                    ) {
                        browseRecordsBean.dataList[0].dataList
                            .add(0, browseRecordsDataBean)
                    } else {
                        browseRecordsBean.dataList
                            .add(
                                0, BrowseRecordsChildBean(
                                    AppUtils.formatDate(
                                        browseRecordsDataBean.date.toLong(),
                                        "yyyy-MM-dd"
                                    ),
                                    mutableListOf(browseRecordsDataBean)
                                )
                            )
                    }
                    return browseRecordsBean
                } else {
                    // The newest entry has been compared without a match, so the record is added
                    // as new, using the same front-insert rule as above.
                    if (i == 0 && j == 0) {
                        //The last one to compare the contrast is still missing. Directly add it to increase the latest data
                        if (browseRecordsBean.dataList.size > 0
                            && browseRecordsBean.dataList[0].date == AppUtils.formatDate(
                                browseRecordsDataBean.date.toLong(),
                                "yyyy-MM-dd"
                            )
                        ) {
                            browseRecordsBean.dataList[0].dataList
                                .add(0, browseRecordsDataBean)
                        } else {
                            browseRecordsBean.dataList
                                .add(
                                    0, BrowseRecordsChildBean(
                                        AppUtils.formatDate(
                                            browseRecordsDataBean.date.toLong(),
                                            "yyyy-MM-dd"
                                        ),
                                        mutableListOf(browseRecordsDataBean)
                                    )
                                )
                        }
                        // The oldest entry (last entry of the last group) is removed only when
                        // exactly 50 entries were stored before the insert. That leaves 50
                        // entries, and the last group is dropped if the removal empties it.
                        if (currentSize == 50) {        //如果记录大于50条，需要清理老数据
                            val lastIndex = browseRecordsBean.dataList.size - 1
                            browseRecordsBean.dataList[lastIndex].dataList
                                .removeAt(browseRecordsBean.dataList[lastIndex].dataList.size - 1)
                            if (browseRecordsBean.dataList[lastIndex].dataList.size == 0) {
                                browseRecordsBean.dataList.removeAt(lastIndex)
                            }
                        }
                    }
                }
            }
        }
        return browseRecordsBean
    }

    /**
     * Builds the JSON for the shared "financialRecord" key, which collects records from every
     * caller key with the same grouping, merging and cap as the per-key store. It only returns the
     * string; saveBrowseRecords writes it.
     */
    private fun buildFinancialRecordJson(gson: Gson, record: BrowseRecordsData): String {
        val financialRecord = recordSP.getString("financialRecord", "")
        val financialJson: String
        if (AppUtils.isBlank(financialRecord)) {
            val fundRecordsBean = BrowseRecordsBean()
            val fundRecordsChild = BrowseRecordsChildBean().apply {
                date = AppUtils.formatDate(record.data.date.toLong(), "yyyy-MM-dd")
            }
            fundRecordsChild.dataList.add(
                BrowseRecordsDataBean(
                    record.data.id, record.data.sName, record.data.tName, record.data.code,
                    record.data.date, record.data.isAdd, record.data.url, record.data.piClient, record.data.piFlag,
                    false
                )
            )
            fundRecordsBean.dataList.add(fundRecordsChild)
            financialJson = gson.toJson(fundRecordsBean)
        } else {
            // Existing shared data is parsed and merged exactly like the per-key list.
            val fundRecordsBean = Gson().fromJson(financialRecord, BrowseRecordsBean::class.java)
            val fundRecordsChild =
                BrowseRecordsDataBean(
                    record.data.id,
                    record.data.sName,
                    record.data.tName,
                    record.data.code,
                    record.data.date,
                    record.data.isAdd,
                    record.data.url, record.data.piClient,
                    record.data.piFlag,
                    false
                )
            financialJson = gson.toJson(mergeBrowseRecord(fundRecordsBean, fundRecordsChild))
        }
        return financialJson
    }

    /**
     * H5-->Native 浏览记录跟踪状态改变
     */
    private fun updateTrackState(data: RecordsCollectData) {
        updateRecordState(data)
    }

    /**
     * 更新本地浏览记录的数据跟踪状态
     */
    private fun updateRecordState(data: RecordsCollectData) {
        // A missing key gives an empty string, for which Gson returns null, so the method returns
        // without writing or posting anything.
        val jsonValue = recordSP.getString(data.key, "")
        val gson = Gson()
        val browseRecordsBean = gson.fromJson(jsonValue, BrowseRecordsBean::class.java) ?: return
        // Searches oldest first and stops at the first id match. Both ids are converted with toInt
        // before comparing, and the labelled break leaves both loops at once.
        outer@ for (i in browseRecordsBean.dataList.indices.reversed()) {
            val browseRecordsChildBean = browseRecordsBean.dataList[i]
            for (j in browseRecordsChildBean.dataList.indices.reversed()) {
                val browseRecordsDateBeanChild = browseRecordsChildBean.dataList[j]
                if (browseRecordsDateBeanChild.id.toInt() == data.id.toInt()) {
                    browseRecordsChildBean.dataList[j].isAdd = data.isAdd
                    break@outer
                }
            }
        }
        // Written back and RecordRefresh is posted even when no id matched, in which case the
        // unchanged list is serialized again. Only the per-key list is touched here; the shared
        // "financialRecord" copy keeps its previous isAdd value.
        val json = gson.toJson(browseRecordsBean)
        recordSP.edit().putString(data.key, json).apply()
        LiveEventBus.get<Boolean>("RecordRefresh").post(true)
    }

    // endregion

    // region Private Utils

    private fun buildUserAgent(context: Context): String {
        // Builds the user-agent text passed to WebOptions: semicolon-separated tokens carrying the
        // version name and package name, ending with a product token that repeats the same
        // version.
        val version: String = PackageInfoUtils.getVersionName(context)
        var newUserAgent: String
        try {
            newUserAgent = (";webank/h5face;webank/1.0;" + "appVersion:" + version
                    + ";packageName:" + context.packageName + ";"
                    + ("DFYJ" + "/" + version
                    + " (" + "DFYJNEWTD" + ")"))
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // Same string without the appVersion and packageName tokens.
            newUserAgent = (";webank/h5face;webank/1.0;"
                    + ("DFYJ" + "/" + version
                    + " (" + "DFYJNEWTD" + ")"))
        }
        return newUserAgent
    }

    // endregion

    /**
     * Forwards the activity result to the Umeng share SDK.
     */
    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // The activity result reaches the share SDK only when the environment reports isReleased;
        // otherwise it is ignored here.
        if (EnvironmentHolder.environment.isReleased) {
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
        }
    }
}
