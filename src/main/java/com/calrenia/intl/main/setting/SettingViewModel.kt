/*
 * Holds the top settings list and the logout result for SettingFragment. load builds the rows from
 * the login state, the current language and the AppEnv. logout runs the account repository's
 * logout in viewModelScope and posts the outcome as a one-shot Event.
 */
package com.calrenia.intl.main.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.util.LanguageUtil
import app.core.Event
import app.di.AppEnv
import app.setting.di.BaseSettingItem
import app.setting.di.DividerSettingItem
import app.setting.di.SettingItem
import com.calrenia.intl.R
import kotlinx.coroutines.launch
import trade.login.model.AccountRepository

class SettingViewModel(private val accountRepo: AccountRepository, private val env: AppEnv) : ViewModel() {

    private val _settingList = MutableLiveData<List<BaseSettingItem>>()
    val settingList: LiveData<List<BaseSettingItem>> = _settingList

    private val _logoutEvent = MutableLiveData<Event<Exception?>>()
    val logoutEvent: LiveData<Event<Exception?>> = _logoutEvent

    /**
     * This is a getter, so each read asks the repository again instead of caching the answer.
     */
    val isLoggedIn get() = accountRepo.isMobileLoggedIn()

    /**
     * The account row shows only when logged in; the test row only outside PROD.
     */
    fun load(language: String) {
        // listOfNotNull drops the nulls left by hidden rows. For example, when logged out in PROD,
        // the list is language, divider, agreement, about.
        _settingList.value = listOfNotNull(
            if (isLoggedIn) SettingItem(ACTION_ACCOUNT, R.string.setting_account) else null,
            SettingItem(
                ACTION_LANGUAGE, R.string.setting_language,
                rightMsg = if (language == LanguageUtil.TRADITIONAL) R.string.language_traditional else R.string.language_simple
            ),
            DividerSettingItem(),
            SettingItem(ACTION_AGREEMENT, R.string.setting_agreement),
            SettingItem(ACTION_ABOUT, R.string.setting_about),
            if (env != AppEnv.PROD) SettingItem(ACTION_TEST, R.string.setting_test) else null
        )
    }

    /**
     * The session is cleared before the server call, so a failed call still logs the device out.
     */
    fun logout() {
        viewModelScope.launch {
            // Any Exception from the call is caught and carried in the event instead of being
            // thrown; a null error means the call succeeded.
            val error = try {
                accountRepo.logout()
                null
            } catch (e: Exception) {
                e
            }
            _logoutEvent.value = Event("logout", error)
        }
    }

    companion object {
        /**
         * These ids link the rows built in load to the navigation branches in SettingFragment, so
         * each value must stay distinct.
         */
        const val ACTION_ABOUT = 1
        const val ACTION_ACCOUNT = 2
        const val ACTION_AGREEMENT = 3
        const val ACTION_LANGUAGE = 4
        const val ACTION_TEST = 5
    }
}
