/*
 * Gson request body with phone code, app prefix and language, sent by SettingApi.saveSetting.
 */
package app.setting

import com.google.gson.annotations.SerializedName

data class LanguageRequest(
    /**
     * 区号
     */
    @SerializedName("phoneCode")
    val phoneCode: String,
    //应用前缀
    @SerializedName("app")
    val app: String,
    //语言
    @SerializedName("language")
    val language: String,
)
