package app.fund.model

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 网络请求
 */
interface FinanceApi {
    /**
     * 自选基金信息
     */
    @GET("/v1/otc/customer/self-security")
    suspend fun fetchSelfSecurity(@QueryMap map: Map<String, String>): SelfSecurityResponse

    /**
     * 删除自选
     */
    @DELETE("/v1/otc/customer/self-security")
    suspend fun deleteSelfSecurity(@QueryMap map: Map<String, String>)

    /**
     * 删除转仓未支付基金
     */
    @POST("/v1/otc/customer/delSelfFund")
    suspend fun deleteSelfFund(@Body request: DelSelRequest)

    /**
     * 转仓未支付基金列表
     */
    @GET("/v1/otc/customer/selfFund")
    suspend fun fetchSelfFunds(@QueryMap map: Map<String, String>): FinanceOptionalResponse

    /**
     * 获取基金筛选
     */
    @GET("/v1/otc/category/getFundCategory")
    suspend fun fetchFundCategories(): FundCategoryResponse

    /**
     * 基金banner
     */
    @GET("/v1/financial/banner")
    suspend fun fetchBanners(@Query("category") category: String): FinanceBannerResponse

    /**
     * 获取基金列表
     */
    @GET("/v1/otc/category/getFund")
    suspend fun fetchFunds(
        @Query("categoryId") categoryId: String,
        @Query("subId") subId: String
    ): DiscoveryFundResponse

    /**
     * 基金首页
     */
    @GET("/v1/otc/prd/home")
    suspend fun fetchHome(): FinanceHomeResponse
}
