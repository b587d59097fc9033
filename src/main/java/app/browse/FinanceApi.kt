/*
 * Retrofit service that declares the finance and fund endpoints as suspend functions, so each call
 * must run inside a coroutine. Reads return Gson-mapped response types, while calls that delete,
 * add or report a popup return Unit. The optional-list and self-security calls take a free-form
 * query map, so the caller supplies every key. Adding and removing funds sends JSON bodies, and
 * popup reporting posts form fields.
 */
package app.browse

import account.model.UserInfoResponse

interface FinanceApi {

    @retrofit2.http.GET("/v1/financial/user/info")
    suspend fun getUserInfo(): UserInfoResponse

    /**
     * GET, DELETE and POST all use this same self-security path and differ only in HTTP method and
     * in the entries of the map.
     */
    @retrofit2.http.GET("/v1/otc/customer/self-security")
    suspend fun getSelfSecurity(@retrofit2.http.QueryMap params: Map<String, String>): app.fund.model.SelfSecurityResponse

    @retrofit2.http.DELETE("/v1/otc/customer/self-security")
    suspend fun deleteSelfSecurity(@retrofit2.http.QueryMap params: Map<String, String>)

    @retrofit2.http.POST("/v1/otc/customer/delSelfFund")
    suspend fun deleteSelfFund(@retrofit2.http.Body request: app.fund.model.DelSelRequest)

    @retrofit2.http.GET("/v1/otc/customer/selfFund")
    suspend fun getSelfFund(
        @retrofit2.http.QueryMap params: Map<String, String>
    ): app.fund.model.FinanceOptionalResponse

    @retrofit2.http.GET("/v1/financial/banner")
    suspend fun getBanner(
        @retrofit2.http.Query("category") category: String
    ): app.fund.model.FinanceBannerResponse

    @retrofit2.http.POST("/v1/otc/customer/addSelfFund")
    suspend fun addSelfFund(@retrofit2.http.Body request: AddSelRequest)

    @retrofit2.http.GET("/v1/otc/category/getFundCategory")
    suspend fun getFundCategory(
        @retrofit2.http.Query("categoryId") categoryId: String
    ): FundCategoryResponse

    @retrofit2.http.POST("/v1/otc/customer/self-security")
    suspend fun postSelfSecurity(@retrofit2.http.QueryMap params: Map<String, String>)

    @retrofit2.http.GET("/v1/financial/activity/popup/info")
    suspend fun getPopupInfo(): DialogInfoResponse

    /**
     * Required because the parameters below use Field, which Retrofit rejects on a request that is
     * not form-encoded.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/v1/financial/activity/popup")
    suspend fun postActivityPopup(
        @retrofit2.http.Field("tapId") tapId: String,
        @retrofit2.http.Field("type") type: String
    )

    @retrofit2.http.GET("/v1/financial/home/all")
    suspend fun getHomeAll(@retrofit2.http.Query("acctNo") acctNo: String): HomeAllDataResponse
}
