/*
 * Stores the signed-in user as one JSON string under key local_user; the companion reads it back
 * and falls back to an all-empty guest user.
 */
package app.net.client

import android.content.SharedPreferences
import app.core.PrefReader
import app.core.PreferencesEditorAction
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * 登录用户信息，以 JSON 保存在 SharedPreferences "account" 中
 */
data class LocalUser(
    @SerializedName("uid") val uid: String = "",
    @SerializedName("gCode") val gCode: String = "",
    @SerializedName("mobile") val mobile: String = "",
    @SerializedName("username") val username: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("piUnion") val piUnion: String = "",
    @SerializedName("tradeTypes") val tradeTypes: String = ""
) : PreferencesEditorAction {
    override fun apply(editor: SharedPreferences.Editor) {
        // The whole object is serialised each time, so one put replaces every field; the
        // SerializedName keys fix the JSON names.
        editor.putString(KEY, Gson().toJson(this))
    }

    companion object : PrefReader<LocalUser> {
        private const val KEY = "local_user"

        /**
         * Compared by value as a data class, so any read user with all fields empty equals
         * guestUser.
         */
        val guestUser = LocalUser()

        override fun read(prefs: SharedPreferences): LocalUser {
            // With no stored string this gives guestUser; malformed JSON makes Gson's fromJson
            // throw rather than fall back.
            return prefs.getString(KEY, null)?.let { Gson().fromJson(it, LocalUser::class.java) } ?: guestUser
        }
    }
}
