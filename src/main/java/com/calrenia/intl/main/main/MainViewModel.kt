/*
 * Loads the user's preference settings from UserSettingApi in the ViewModel's coroutine scope and
 * publishes the response through preferencesInfo for observers. If the call throws, the trace is
 * printed and the previous value, if any, stays in place.
 */
package com.calrenia.intl.main.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.inject.modules.SetPreferencesResponse
import app.inject.modules.UserSettingApi
import app.core.NamedValue
import kotlinx.coroutines.launch

class MainViewModel(private val mainApi: UserSettingApi) : ViewModel() {
    private val _event = MutableLiveData<NamedValue>()
    val event: LiveData<NamedValue> = _event

    private val _preferencesInfo = MutableLiveData<SetPreferencesResponse>()
    val preferencesInfo: MutableLiveData<SetPreferencesResponse> get() = _preferencesInfo


    fun getSetPreferences() {
        viewModelScope.launch {
            try {
                // Setting value directly is allowed here because viewModelScope runs on the main
                // dispatcher.
                _preferencesInfo.value = mainApi.fetchUserSetting()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
