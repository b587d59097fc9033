/*
 * Reply of getUserSetting; language stays empty if JSON omits it.
 */
package app.setting

import com.google.gson.annotations.SerializedName

data class SetPreferencesResponse(
    @SerializedName("language")
    val language: String = "",
)
