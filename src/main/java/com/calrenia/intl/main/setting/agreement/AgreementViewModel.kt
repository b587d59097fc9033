/*
 * Keeps a fixed list of four rows in a MutableLiveData created once per view model. Every row's
 * actionId is 0, because AgreementFragment opens documents by name and ignores the id.
 */
package com.calrenia.intl.main.setting.agreement

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.setting.di.SettingItem
import com.calrenia.intl.R

/**
 * The agreement documents the launch dialog links to; the name of each row is its H5 path.
 */
class AgreementViewModel : ViewModel() {

    val agreements = MutableLiveData(
        listOf(
            SettingItem(0, R.string.agreement_user_service, "ces/protocols/userService"),
            SettingItem(0, R.string.agreement_privacy_policy, "ces/protocols/privacyPolicy"),
            SettingItem(0, R.string.agreement_risk_disclosure, "ces/protocols/riskDisclosure"),
            SettingItem(0, R.string.agreement_disclaimer, "ces/protocols/disclaimer")
        )
    )
}
