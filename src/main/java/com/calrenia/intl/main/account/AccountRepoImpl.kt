/*
 * Keeps the signed-in account's session (token plus user state) and local user profile in two
 * LiveData holders, each seeded lazily from the account-scoped SharedPreferences and written back
 * on each change. Each mutator first skips values equal to the current one, then either applies
 * the change on the main thread or posts it to Dispatchers.Main. This keeps LiveData.value writes
 * on the main thread. Login calls the API, stores a LEVEL1 session, saves the push alias and
 * stores the returned user. Logout resets to the empty session and guest user. The token and
 * user-state streams are derived from the session holder through distinctUntilChanged.
 */
package com.calrenia.intl.main.account

import android.content.SharedPreferences
import android.os.Looper
import androidx.annotation.MainThread
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import app.core.get
import app.core.save
import app.net.client.LocalUser
import app.net.client.Session
import app.net.client.UserState
import app.inject.modules.CacheKeys
import app.common.util.AppUtils
import app.common.util.LanguageUtil
import app.analytics.PushAliasManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trade.login.model.AccountApi
import trade.login.model.AccountRepository
import trade.login.model.AccountScopes
import trade.login.model.LoginType
import com.jeremyliao.liveeventbus.LiveEventBus
import trade.login.model.MobileTelLoginRequest
import trade.login.model.MobileTelLoginResponse

class AccountRepoImpl(private val pushAliasManager: PushAliasManager) : AccountRepository, KoinComponent {
    private fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()

    /**
     * The bus observer is attached with observeForever, so it is not tied to any lifecycle. A
     * false event leaves the session unchanged.
     */
    init {
        // A trade login that succeeds (from the sheet or the SMS step) lifts the session to LEVEL2.
        LiveEventBus.get(LoginType.tradeAccountLogin, Boolean::class.java).observeForever { if (it) setUserState(UserState.LEVEL2) }
    }

    private val accountApi: AccountApi by inject()
    private val sharedPreferences: SharedPreferences by inject(AccountScopes.accountScope)
    private val languageSP: SharedPreferences by inject(CacheKeys.settingKey)
    /**
     * The stored Session is read only when either holder is first touched, not at construction.
     */
    override val sessionLiveData: MutableLiveData<Session> by lazy { MutableLiveData(sharedPreferences[Session]) }
    private val userLiveData: MutableLiveData<LocalUser> by lazy { MutableLiveData(sharedPreferences[LocalUser]) }
    override var token: String
        get() = session.token
        set(value) = updateToken(value)
    /**
     * The setter copies accountInfo, which is the guest user while logged out. Setting uid then
     * stores a guest copy carrying the new uid.
     */
    override var uid: String
        get() = accountInfo.uid
        set(value) = updateLocalUser(accountInfo.copy(uid = value))
    /**
     * Reading this can have a side effect: if the session is GUEST, getLocalUser resets a
     * non-guest stored user to guest.
     */
    override var accountInfo: LocalUser
        get() = getLocalUser()
        set(value) = updateLocalUser(value)
    override val tokenLiveData: LiveData<String> by lazy { token() }
    override val userStateLiveData: LiveData<UserState> by lazy { userState() }
    override fun setUserState(state: UserState) = updateUserState(state)
    override fun isMobileLoggedIn() = isLogin()
    /**
     * An empty uid, as held while logged out unless a uid was set on the guest copy, is reported
     * as null.
     */
    override suspend fun fetchAccountUid(): String? = accountInfo.uid.ifEmpty { null }
    override suspend fun login(request: MobileTelLoginRequest) = mobileTelLogin(request)

    /**
     * The equality check runs on the caller's thread against the current holder value. When called
     * off the main thread, the write is posted, so readers may briefly still see the old user.
     */
    fun updateLocalUser(localUser: LocalUser) {
        if (localUser == getCurrentUser()) {
            return
        }

        if (isMainThread()) {
            updateLocalUserMain(localUser)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                updateLocalUserMain(localUser)
            }
        }
    }

    /**
     * The session is cleared before the user is reset, so any getLocalUser call in between already
     * reports the guest.
     */
    override fun clearSession() {
        updateSession(Session.empty)
        updateLocalUser(LocalUser.guestUser)
        pushAliasManager.clearStoredAlias()
    }

    private fun updateLocalUserMain(localUser: LocalUser) {
        // The mobile number is remembered only when non-empty. A user without one keeps the last
        // number that lastLoginMobileTel returns.
        if (localUser.mobile.isNotEmpty()) {
            sharedPreferences.edit {
                putString("login_mobile_tel", localUser.mobile)
            }
        }
        userLiveData.value = localUser
        sharedPreferences.save(localUser)
    }

    private fun getCurrentUser(): LocalUser {
        return userLiveData.value ?: LocalUser.guestUser
    }

    /**
     * The session is the source of truth: whenever it is GUEST, the guest user is returned and any
     * stale stored user is replaced.
     */
    fun getLocalUser(): LocalUser {
        val localUser = getCurrentUser()
        if (!isLogin()) {
            if (localUser != LocalUser.guestUser) {
                updateLocalUser(LocalUser.guestUser)
            }
            return LocalUser.guestUser
        }

        return localUser
    }

    override var session: Session
        get() = sessionLiveData.value ?: Session.empty
        set(value) = updateSession(value)

    override fun isTradeLoggedIn(): Boolean {
        return session.userState == UserState.LEVEL2
    }

    /**
     * Both the holder and the preferences are updated together, so the persisted session matches
     * what observers see.
     */
    fun updateSession(session: Session) {
        if (this.session == session) return

        if (isMainThread()) {
            sessionLiveData.value = session
            sharedPreferences.save(session)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                sessionLiveData.value = session
                sharedPreferences.save(session)
            }
        }
    }

    /**
     * Only "simple" or "traditional" is ever returned. An absent key reads as the empty default
     * and falls through to LanguageUtil, and any result other than "traditional" becomes "simple".
     */
    fun getLanguage(): String {
        val language = languageSP.getString("language", "")
        if ("simple" == language) {
            return "simple"
        } else if ("traditional" == language) {
            return "traditional"
        } else {
            // Nothing stored yet: fall back to the language derived from the preferences
            val language = LanguageUtil.getLanguage(languageSP)
            if (language == "traditional") {
                return "traditional"
            } else {
                return "simple"
            }
        }
    }

    /**
     * Both LEVEL1 (after mobile login) and LEVEL2 (after trade login) count as logged in.
     */
    fun isLogin(): Boolean {
        return session.userState != UserState.GUEST
    }

    @MainThread
    fun updateUserState(userState: UserState) {
        if (session.userState == userState) return

        if (isMainThread()) {
            // Moving to GUEST discards the whole session including the token. Any other state
            // keeps the token and changes only userState.
            val session = if (userState == UserState.GUEST) {
                Session.empty
            } else {
                session.copy(userState = userState)
            }
            sessionLiveData.value = session
            sharedPreferences.save(session)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                // Inside the posted block, session is read when the block runs on the main thread,
                // not when it was scheduled.
                val session = if (userState == UserState.GUEST) {
                    Session.empty
                } else {
                    session.copy(userState = userState)
                }
                sessionLiveData.value = session
                sharedPreferences.save(session)
            }
        }
    }

    fun token(): LiveData<String> {
        return sessionLiveData
            .map { it.token }
            .distinctUntilChanged()
    }

    fun updateUserState(state: String) {
        updateUserState(UserState.fromCode(state))
    }

    fun session(): LiveData<Session> {
        return sessionLiveData.distinctUntilChanged()
    }

    suspend fun mobileTelLogin(loginRequest: MobileTelLoginRequest): MobileTelLoginResponse {
        // A null API response throws before any session or user state changes. The session is set
        // to LEVEL1 first, then the alias, then the user profile.
        val loginResult = accountApi.login(loginRequest)!!
        updateSession(Session(loginResult.token.token, UserState.LEVEL1))
        pushAliasManager.saveAlias(loginResult.user.uid)
        val user = loginResult.user
        updateLocalUser(
            LocalUser(
                uid = user.uid,
                gCode = user.gCode,
                mobile = user.mobile,
                username = user.username,
                avatar = user.avatar,
                piUnion = if (!AppUtils.isBlank(loginResult.piUnion)) loginResult.piUnion
                else ""
            )
        )
        return loginResult
    }

    override suspend fun logout() {
        // Local state is cleared before the server call, so the app is already in guest state even
        // if accountApi.logout throws.
        clearSession()
        accountApi.logout()
    }

    fun userState(): LiveData<UserState> {
        return sessionLiveData
            .map { it.userState }
            .distinctUntilChanged()
    }

    override suspend fun lastLoginMobileTel(): String {
        // An empty string is returned when no mobile number was ever remembered.
        return sharedPreferences.getString("login_mobile_tel", "").orEmpty()
    }

    fun updateToken(token: String) {
        // The token is not changed while no session value is present. In the posted branch, the
        // copy is built from the session captured at call time.
        val session = sessionLiveData.value
        if (session != null && session.token != token) {
            if (isMainThread()) {
                val newSession = session.copy(token = token)
                sessionLiveData.value = newSession
                sharedPreferences.save(newSession)
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    val newSession = session.copy(token = token)
                    sessionLiveData.value = newSession
                    sharedPreferences.save(newSession)
                }
            }
        }
    }
}
