/*
 * Retrofit endpoints for the launch flow; every method suspends, so calls must run inside a
 * coroutine.
 */
package app.launch

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LaunchApi {
    @GET("/common/getSysTime")
    suspend fun getSysTime(): SysTimeBeanResponse

    @GET("/banner/getStartup")
    suspend fun getStartupBanner(@Query("app") app: String): StartUpResponse

    /**
     * The reply comes back as a plain String.
     */
    @POST("/v1/financial/user/agreement")
    suspend fun postAgreement(@Body body: AgreementRequestBody): String
}
