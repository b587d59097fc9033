/*
 * Retrofit service whose suspend call fetches the user setting as a SetPreferencesResponse.
 */
package app.inject.modules

import retrofit2.http.GET

interface UserSettingApi {
    @GET("/user/account/getUserSetting")
    suspend fun fetchUserSetting(): SetPreferencesResponse
}
