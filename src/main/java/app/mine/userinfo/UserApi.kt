/*
 * Declares Retrofit suspend endpoints that read the user's own details and update them, either as
 * form fields or as a multipart avatar upload.
 */
package app.mine.userinfo

import account.model.UserInfoResponse
import okhttp3.MultipartBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * updateUserInfo and uploadUserAvatar POST to the same path and differ only in body encoding, and
 * both return the raw response as a nullable String.
 */
interface UserInfoApi {
    /**
     * 查询用户详情
     */
    @GET("/v1/financial/user/info/self")
    suspend fun fetchUserInfo(): UserInfoResponse?

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("/v1/financial/user/update")
    suspend fun updateUserInfo(@FieldMap params: Map<String, String>): String?

    /**
     * 修改用户头像
     */
    @Multipart
    @POST("/v1/financial/user/update")
    suspend fun uploadUserAvatar(@Part part: MultipartBody.Part): String?
}
