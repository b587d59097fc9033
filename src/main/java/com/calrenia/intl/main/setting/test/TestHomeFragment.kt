/*
 * Turns TestHomeViewModel's environment list into rows with actionId 1, checks the selected one,
 * and appends a load-layout row with actionId 2. A tap on an environment row writes its name to
 * env_type, moves the check mark in the view model and shows a restart toast. The running
 * environment does not change until the app restarts.
 */
package com.calrenia.intl.main.setting.test

import android.content.SharedPreferences
import android.widget.Toast
import androidx.core.content.edit
import androidx.lifecycle.map
import androidx.navigation.fragment.NavHostFragment
import app.env.model.EnvSelectListener
import app.inject.modules.CacheKeys
import app.setting.di.SettingItem
import com.calrenia.intl.R
import com.calrenia.intl.main.setting.SettingListFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Test screens: an environment chosen here is written as env_type, which AppEnv.resolveEnv reads on the next start;
 * the last row opens the load-layout test.
 */
class TestHomeFragment : SettingListFragment(), EnvSelectListener {

    private val viewModel by viewModel<TestHomeViewModel>()

    private val settingsSP by inject<SharedPreferences>(CacheKeys.settingKey)

    override val rows by lazy {
        // map recomputes the rows whenever envItems changes, so select redraws the check marks.
        viewModel.envItems.map { items ->
            items.map { SettingItem(1, name = it.envName, rightMsg = if (it.selected) R.string.language_checked else 0) } +
                SettingItem(2, R.string.setting_test_load_layout)
        }
    }

    override fun onRowClick(item: SettingItem) {
        if (item.actionId == 2) NavHostFragment.findNavController(this).navigate(R.id.nav_action_test_to_load_layout)
        else onEnvSelected(true, item.name)
    }

    override fun onEnvSelected(selected: Boolean, envName: String) {
        settingsSP.edit(commit = true) { putString("env_type", envName) }
        viewModel.select(envName)
        Toast.makeText(requireContext(), R.string.setting_test_env_restart, Toast.LENGTH_SHORT).show()
    }
}
