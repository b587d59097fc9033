/*
 * Builds argument-free NavDirections for the userinfo actions to nickname, self and sex, each
 * wrapping one fixed action id; the private constructor leaves the companion functions as the only
 * entry.
 */
package app.mine.userinfo

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calrenia.intl.R

class UserInfoNavigation private constructor() {

    companion object {
        fun toNickname(): NavDirections = ActionOnlyNavDirections(R.id.nav_action_userinfo_to_nickname)
        fun toSelf(): NavDirections = ActionOnlyNavDirections(R.id.nav_action_userinfo_to_self)
        fun toSex(): NavDirections = ActionOnlyNavDirections(R.id.nav_action_userinfo_to_sex)
    }

}
