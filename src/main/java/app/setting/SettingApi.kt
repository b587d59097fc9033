/*
 * Retrofit calls saving and reading user settings; leading slashes resolve paths against the host
 * root.
 */
package app.setting

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface SettingApi {

    @POST("/user/account/setting")
    suspend fun saveSetting(@Body request: LanguageRequest)

    @GET("/user/account/getUserSetting")
    suspend fun getUserSetting(): SetPreferencesResponse
}
