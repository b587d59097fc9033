/*
 * Declares Retrofit endpoints for user info, fund info and its app summary, chosen products and a
 * customer home page. Each is a suspend call, so it must run in a coroutine, and each returns a
 * nullable parsed body.
 */
package account.model

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AccountApi {
    @GET("/v1/financial/user/info")
    suspend fun getUserInfo(): UserInfoResponse?

    @POST("/v1/financial/user/account/fundInfo")
    suspend fun fetchFundInfo(@Body body: FundInfoRequest): FundInfoResponse?

    @POST("/v1/financial/user/account/fundInfoSumForAPP")
    suspend fun fetchFundInfoSum(@Body body:FundInfoRequest): FundInfoSumForAPPResponse?

    @GET("/v1/otc/prd/choice")
    suspend fun fetchChoiceProducts(): ChoiceResponse?

    @GET("v1/otc/customer/my/homePage")
    suspend fun fetchHomePage(@Query("acctNO") fundTrdAcct:String): HomePageResponse?
}
