/*
 * Builds the account settings rows from the user info fetched once when the view model is created,
 * and exposes three LiveData streams: a progress flag, the row list and error events. Only
 * loadSettingList writes these values. It raises progress, picks the rows by whether the account
 * is open, and then clears progress. Any failure while fetching or building the rows keeps the
 * previous list (empty at first) and posts an error instead.
 */
package com.calrenia.intl.main.setting.account

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.Event
import com.calrenia.intl.R
import account.model.AccountApi as MineApi
import app.setting.di.SettingItem
import app.setting.di.DividerSettingItem
import app.setting.di.BaseSettingItem
import kotlinx.coroutines.launch

class AccountViewModel(private val mineApi: MineApi) : ViewModel() {
    private val progressData = MutableLiveData(false)
    var progress: LiveData<Boolean> = progressData

    private val mutableSettingList = MutableLiveData<List<BaseSettingItem>>(emptyList())
    val settingList: LiveData<List<BaseSettingItem>> = mutableSettingList

    /**
     * Each failure is wrapped in an Event before it is posted.
     */
    private val mutableError = MutableLiveData<Event<Exception>>()
    val error: LiveData<Event<Exception>> = mutableError

    /**
     * Loading starts at construction, so observers that attach later still receive the latest list
     * and progress values.
     */
    init {
        loadSettingList()
    }

    private fun loadSettingList() {
        viewModelScope.launch {
            progressData.value = true
            try {
                // The non-null assertion turns a null user info into an exception that the catch
                // below reports as an error.
                val userInfo = mineApi.getUserInfo()!!
                // An open account gets four rows: login password (11), trade password (12), a
                // divider, and a trade-account row with id -1 that shows the first bound clientId
                // and no arrow.
                if (userInfo.isOpenAccount) {
                    // An empty bindAccountList makes index 0 throw, which lands in the catch below.
                    mutableSettingList.value = listOf(
                        SettingItem(
                            11,
                            R.string.setting_modify_login_pwd,
                            bottomLineVisibility = View.VISIBLE
                        ),

                        SettingItem(
                            12,
                            R.string.setting_modify_trade_pwd
                        ),

                        DividerSettingItem(),
                        SettingItem(
                            -1,
                            R.string.setting_trade_account,
                            rightArrowVisibility = View.GONE,
                            rightText = userInfo.bindAccountList[0].clientId
                        )
                    )
                } else {
                    // Other accounts get only the login-password row.
                    mutableSettingList.value = listOf(
                        SettingItem(
                            11,
                            R.string.setting_modify_login_pwd
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableError.value = Event.of(e)
            }
            // This runs after both success and a caught failure, so the spinner never stays on.
            progressData.value = false
        }
    }
}
