/*
 * Retrofit endpoints for account login: mobile login and logout, three trade-account login steps,
 * a token request and a bound-account lookup. Each call suspends until it finishes, and the calls
 * that return a body are declared nullable.
 */
package trade.login.model

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AccountApi {

    @POST("/v1/financial/user/login")
    suspend fun login(@Body data: MobileTelLoginRequest): MobileTelLoginResponse?

    @POST("/v1/financial/user/logout")
    suspend fun logout()

    /**
     * Nothing in this interface orders the three step calls, so sequencing them is left to
     * callers.
     */
    @POST("/v1/financial/user/account/accLoginStep1")
    suspend fun accountLoginStep1(@Body data: TradeLoginStep1Request): TradeLoginStep1Response?

    @POST("/v1/financial/user/account/getToken")
    suspend fun fetchToken(@Body data: SendSmsVerifyRequest): SendSmsVerifyResponse?

    @POST("/v1/financial/user/account/accLoginStep3")
    suspend fun accountLoginStep3(@Body data: TradeLoginStep3Request): TradeLoginStep3Response?

    @POST("/v1/financial/user/account/accLoginStep2")
    suspend fun accountLoginStep2(@Body data: TradeLoginStep2Request): TradeLoginStep2Response?

    @GET("/v1/financial/user/bindAccount")
    suspend fun bindAccount(): BindAccountResponse?

}
