/*
 * Shows AccountViewModel's rows through the shared settings list and maps row taps to H5 pages by
 * actionId; a tap on any other id does nothing. Errors from the view model arrive as one-shot
 * events and are passed to handleException.
 */
package com.calrenia.intl.main.setting.account

import android.os.Bundle
import android.view.View
import app.common.util.handleException
import app.data.model.openH5App
import app.setting.di.SettingItem
import com.calrenia.andbox.ValueEventObserver
import com.calrenia.intl.main.setting.SettingListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Account rows: 11 changes the login password, 12 the trade password (H5 pages); the trade account row only shows.
 */
class AccountFragment : SettingListFragment() {

    private val viewModel by viewModel<AccountViewModel>()

    override val rows get() = viewModel.settingList

    override fun onRowClick(item: SettingItem) {
        when (item.actionId) {
            // These ids must match the actionIds that AccountViewModel gives its rows.
            11 -> openH5App("df/account/loginpwdmodify")
            12 -> openH5App("df/account/tradepwdmodify")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.error.observe(viewLifecycleOwner, ValueEventObserver<Exception> { handleException(it) })
    }
}
