/*
 * Builds its two rows once per fragment from the saved language and marks the current one with
 * language_checked. A tap on the current language does nothing. Otherwise the steps run in order:
 * the save is committed synchronously, so the value is stored before the app language is switched
 * and before others read it. The screen then navigates back.
 */
package com.calrenia.intl.main.setting.language

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.NavHostFragment
import app.common.util.LanguageUtil
import app.inject.modules.CacheKeys
import app.setting.di.SettingItem
import com.calrenia.intl.R
import com.calrenia.intl.main.setting.SettingListFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import trade.login.model.AccountRepository

/**
 * The two languages the app keeps (simple and traditional Chinese); a choice is saved in "setting", applied, sent to the
 * server and posted as "languageChangeMain" so the tabs reload; the settings list shows again in the new language.
 */
class LanguageFragment : SettingListFragment() {

    /**
     * This view model is scoped to the activity, so the server save started in its viewModelScope
     * can outlive this fragment after navigateUp.
     */
    private val languageModel by sharedViewModel<LanguageModel>()

    private val settingsSP by inject<SharedPreferences>(CacheKeys.settingKey)

    private val accountRepo by inject<AccountRepository>()

    /**
     * Lazy and never updated, since choosing a different language always leaves the screen.
     */
    override val rows by lazy { MutableLiveData(buildRows()) }

    private fun buildRows(): List<SettingItem> {
        val current = LanguageUtil.getLanguage(settingsSP)
        return listOf(LanguageUtil.SIMPLE to R.string.language_simple, LanguageUtil.TRADITIONAL to R.string.language_traditional)
            .map { (language, name) ->
                SettingItem(0, name, language, rightMsg = if (language == current) R.string.language_checked else 0)
            }
    }

    override fun onRowClick(item: SettingItem) {
        if (item.name == LanguageUtil.getLanguage(settingsSP)) return
        settingsSP.edit(commit = true) { putString(LanguageUtil.SP_LANGUAGE_LABEL, item.name) }
        LanguageUtil.setAppLanguage(requireActivity(), item.name)
        // The account's gCode is passed as the phone code.
        languageModel.saveLanguage(accountRepo.accountInfo.gCode, item.name)
        LiveEventBus.get<Any>("languageChangeMain").post(item.name)
        NavHostFragment.findNavController(this).navigateUp()
    }
}
