/*
 * Lists AgreementViewModel's documents. On a tap, it builds the H5 path from the row's name plus a
 * language suffix, read from the saved settings at the moment of the tap.
 */
package com.calrenia.intl.main.setting.agreement

import android.content.SharedPreferences
import app.common.util.LanguageUtil
import app.data.model.openH5App
import app.inject.modules.CacheKeys
import app.setting.di.SettingItem
import com.calrenia.intl.main.setting.SettingListFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Opens a document in the H5 container, the _hk page under traditional Chinese (as the launch dialog does).
 */
class AgreementFragment : SettingListFragment() {

    private val viewModel by viewModel<AgreementViewModel>()

    private val settingsSP by inject<SharedPreferences>(CacheKeys.settingKey)

    override val rows get() = viewModel.agreements

    override fun onRowClick(item: SettingItem) {
        // For example, the privacy row under traditional Chinese opens
        // "ces/protocols/privacyPolicy_hk"; under any other language the path is unchanged.
        val hk = if (LanguageUtil.getLanguage(settingsSP) == LanguageUtil.TRADITIONAL) "_hk" else ""
        openH5App(item.name + hk)
    }
}
