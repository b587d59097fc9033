/*
 * Saves a token and user state to SharedPreferences and reads them back; entries that are absent
 * read as an empty token and GUEST.
 */
package app.net.client

import android.content.SharedPreferences
import app.core.PrefReader
import app.core.PreferencesEditorAction

data class Session(
    val token: String,
    val userState: UserState
) : PreferencesEditorAction {
    override fun apply(editor: SharedPreferences.Editor) {
        editor.putString("token", token)
        // Stores the code string, such as "1", which read maps back to a UserState through
        // fromCode.
        editor.putString("user_state", userState.code)
    }

    companion object : PrefReader<Session> {
        /**
         * These are the same values that read returns when nothing is stored.
         */
        val empty = Session("", UserState.GUEST)

        override fun read(sharedPreferences: SharedPreferences): Session {
            val token = sharedPreferences.getString("token", "") ?: ""
            val userState = sharedPreferences.getString("user_state", "") ?: ""
            return Session(
                token = token,
                userState = UserState.fromCode(userState)
            )
        }
    }
}
