package com.calrenia.intl.main.account

import android.content.SharedPreferences
import android.os.Looper
import androidx.annotation.MainThread
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.calrenia.core.get
import com.calrenia.core.save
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

class AccountRepoImpl(private val pushAliasManager: PushAliasManager) : AccountRepository, KoinComponent {
    private fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()

    private val accountApi: AccountApi by inject()
    private val sharedPreferences: SharedPreferences by inject(AccountScopes.accountScope)
    private val languageSP: SharedPreferences by inject(CacheKeys.settingKey)
    /**
     * Lazy, so the stored session is read from preferences on first access.
     */
    private val sessionLiveData: MutableLiveData<Session> by lazy { MutableLiveData(get(sharedPreferences, Session)) }
    private val userLiveData: MutableLiveData<LocalUser> by lazy { MutableLiveData(get(sharedPreferences, LocalUser)) }

    override fun updateLocalUser(localUser: LocalUser) {
        if (localUser == getCurrentUser()) {
            return
        }

        // LiveData.value may only be set on the main thread; other callers are posted there, so
        // the update lands later and the equality check above ran on the old value.
        if (isMainThread()) {
            updateLocalUserMain(localUser)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                updateLocalUserMain(localUser)
            }
        }
    }

    override fun nativeLogout() {
        updateSession(Session.empty)
        updateLocalUser(LocalUser.guestUser)
        pushAliasManager.clearStoredAlias()
    }

    /**
     * An empty mobile never overwrites the stored number, so the last login number stays readable
     * by lastLoginMobileTel after the user is reset.
     */
    private fun updateLocalUserMain(localUser: LocalUser) {
        if (localUser.mobile.isNotEmpty()) {
            sharedPreferences.edit {
                putString("login_mobile_tel", localUser.mobile)
            }
        }
        userLiveData.value = localUser
        save(sharedPreferences, localUser)
    }

    private fun getCurrentUser(): LocalUser {
        return userLiveData.value ?: LocalUser.guestUser
    }

    override fun getLocalUser(): LocalUser {
        val localUser = getCurrentUser()
        // Any state but GUEST counts as logged in. Otherwise this also resets the held and stored
        // user to the guest, not just the returned value.
        if (!isLogin()) {
            if (localUser != LocalUser.guestUser) {
                updateLocalUser(LocalUser.guestUser)
            }
            return LocalUser.guestUser
        }

        return localUser
    }

    override fun getSession(): Session {
        return sessionLiveData.value ?: Session.empty
    }

    override fun isTradeLogin(): Boolean {
        return getSession().userState == UserState.LEVEL2
    }

    override fun updateSession(session: Session) {
        if (getSession() == session) return

        if (isMainThread()) {
            sessionLiveData.value = session
            save(sharedPreferences, session)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                sessionLiveData.value = session
                save(sharedPreferences, session)
            }
        }
    }

    override fun getToken(): String {
        return getSession().token
    }

    override fun getLanguage(): String {
        val language = languageSP.getString("language", "")
        // Only "simple" or "traditional" is ever returned; any other value falls back to "simple".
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

    override fun isLogin(): Boolean {
        return getSession().userState != UserState.GUEST
    }

    @MainThread
    override fun updateUserState(userState: UserState) {
        if (getSession().userState == userState) return

        if (isMainThread()) {
            // Dropping to GUEST replaces the whole session, token included; any other state keeps
            // the current token.
            val session = if (userState == UserState.GUEST) {
                Session.empty
            } else {
                getSession().copy(userState = userState)
            }
            sessionLiveData.value = session
            save(sharedPreferences, session)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                // The session is read inside the posted block, so it copies whatever is current
                // when it runs on the main thread.
                val session = if (userState == UserState.GUEST) {
                    Session.empty
                } else {
                    getSession().copy(userState = userState)
                }
                sessionLiveData.value = session
                save(sharedPreferences, session)
            }
        }
    }

    /**
     * distinctUntilChanged keeps token observers quiet when only the user state changes.
     */
    override fun token(): LiveData<String> {
        return sessionLiveData
            .map { it.token }
            .distinctUntilChanged()
    }

    override fun updateUserState(state: String) {
        updateUserState(UserState.fromCode(state))
    }

    override fun session(): LiveData<Session> {
        return sessionLiveData.distinctUntilChanged()
    }

    override suspend fun mobileTelLogin(loginRequest: MobileTelLoginRequest): MobileTelLoginResponse {
        val loginResult = accountApi.login(loginRequest)
        // The token is stored before the user, so session observers see the new token first.
        updateToken(loginResult.tokenInfo.token)
        pushAliasManager.saveAlias(loginResult.user.uidValue)
        val user = loginResult.user
        updateLocalUser(
            LocalUser(
                uid = user.uidValue,
                gCode = user.gcodeValue,
                mobile = user.mobileValue,
                username = user.usernameValue,
                avatar = user.avatarValue,
                piUnion = if (!AppUtils.isBlank(loginResult.piUnion)) loginResult.piUnion
                else ""
            )
        )
        return loginResult
    }

    override suspend fun logout() {
        // Local state is cleared before the remote call, so the device is logged out even if
        // accountApi.logout throws.
        nativeLogout()
        accountApi.logout()
    }

    override fun userState(): LiveData<UserState> {
        return sessionLiveData
            .map { it.userState }
            .distinctUntilChanged()
    }

    override suspend fun lastLoginMobileTel(): String {
        return sharedPreferences.getString("login_mobile_tel", "").orEmpty()
    }

    override fun updateToken(token: String) {
        val session = sessionLiveData.value
        // Does nothing while no session value is held, so a token cannot create a session by
        // itself.
        if (session != null && session.token != token) {
            if (isMainThread()) {
                val newSession = getSession().copy(token = token)
                sessionLiveData.value = newSession
                save(sharedPreferences, newSession)
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    val newSession = getSession().copy(token = token)
                    sessionLiveData.value = newSession
                    save(sharedPreferences, newSession)
                }
            }
        }
    }
}
