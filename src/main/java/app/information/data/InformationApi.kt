/*
 * Suspending Retrofit calls whose query maps become URL parameters; fetchInfoList takes its whole
 * address from the caller's url.
 */
package app.information.data

import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface InformationApi {
    @GET("/v1/financial/informations")
    suspend fun fetchInformation(@QueryMap queryMap: Map<String,String>): InformationResponse

    @GET
    suspend fun fetchInfoList(@Url url: String, @QueryMap queryMap: Map<String,String>): InfoListResponse
}
