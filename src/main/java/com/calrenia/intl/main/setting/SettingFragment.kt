/*
 * The top settings list. Its rows come from SettingViewModel.settingList, which load fills using
 * the saved language, and a row's actionId picks the navigation action. The logout button shows
 * only while isLoggedIn holds. Logout's one-shot event passes any exception to handleException and
 * then finishes the host activity, whether or not an exception occurred.
 */
package com.calrenia.intl.main.setting

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.common.util.LanguageUtil
import app.common.util.handleException
import app.inject.modules.CacheKeys
import app.setting.di.SettingItem
import app.setting.di.SettingNavigation
import com.calrenia.intl.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The settings list; its rows lead through SettingNavigation's actions, and the button logs out.
 */
class SettingFragment : SettingListFragment() {

    private val viewModel by viewModel<SettingViewModel>()

    private val settingsSP by inject<SharedPreferences>(CacheKeys.settingKey)

    override val rows get() = viewModel.settingList

    override fun onRowClick(item: SettingItem) {
        NavHostFragment.findNavController(this).navigate(
            when (item.actionId) {
                SettingViewModel.ACTION_ABOUT -> SettingNavigation.toAbout()
                SettingViewModel.ACTION_ACCOUNT -> SettingNavigation.toAccount()
                SettingViewModel.ACTION_AGREEMENT -> SettingNavigation.toAgreement()
                SettingViewModel.ACTION_LANGUAGE -> SettingNavigation.toLanguage()
                else -> androidx.navigation.ActionOnlyNavDirections(R.id.nav_action_setting_to_test)
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs each time the view is created, such as after navigating back, so the list is
        // rebuilt with the language saved at that moment.
        viewModel.load(LanguageUtil.getLanguage(settingsSP))
        view.findViewById<View>(R.id.button_logout).apply {
            // The login state is read once here, so the button does not change if the login state
            // changes while the view is shown.
            visibility = if (viewModel.isLoggedIn) View.VISIBLE else View.GONE
            setOnClickListener { viewModel.logout() }
        }
        viewModel.logoutEvent.observe(viewLifecycleOwner) { event ->
            event.value?.let { handleException(it) }
            requireActivity().finish()
        }
    }
}
