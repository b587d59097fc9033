/*
 * Builds argument-free NavDirections for the setting actions to about, account, agreement and
 * language; the private constructor means callers use only these companion functions.
 */
package app.setting.di

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calrenia.intl.R

class SettingNavigation private constructor() {

    companion object {
        fun toAbout(): NavDirections = ActionOnlyNavDirections(R.id.nav_action_setting_to_about)
        fun toAccount(): NavDirections = ActionOnlyNavDirections(R.id.nav_action_setting_to_account)
        fun toAgreement(): NavDirections = ActionOnlyNavDirections(R.id.nav_action_setting_to_agreement)
        fun toLanguage(): NavDirections = ActionOnlyNavDirections(R.id.nav_action_setting_to_language)
    }

}
