/*
 * saveLanguage starts a request in viewModelScope and returns at once. A failure is only printed,
 * so the caller never sees an error and the language stays as chosen on the device.
 */
package com.calrenia.intl.main.setting.language

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.setting.LanguageRequest
import app.setting.SettingApi
import kotlinx.coroutines.launch

/**
 * Tells the server the chosen language; the choice itself is kept on the device by the screen.
 */
class LanguageModel(private val settingApi: SettingApi) : ViewModel() {

    fun saveLanguage(phoneCode: String, language: String) {
        viewModelScope.launch {
            try {
                settingApi.saveSetting(LanguageRequest(phoneCode, "intl", language))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
