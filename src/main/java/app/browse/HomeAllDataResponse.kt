package app.browse

import com.google.gson.annotations.SerializedName

/**
 * 首页聚合数据
 */
data class HomeAllDataResponse(
        /**
         * 第一个banner
         */
        @SerializedName("banner1") val banner1: List<Banner> = emptyList(),
        /**
         * 第二个banner
         */
        @SerializedName("banner2") val banner2: List<Banner> = emptyList(),
        /**
         * 第三个banner
         */
        @SerializedName("banner3") val banner3: List<Banner> = emptyList(),
        /**
         * 推荐基金
         */
        @SerializedName("recommFund") val recommendFund: RecommendFund = RecommendFund(),
        /**
         * 组合列表
         */
        @SerializedName("combineList") val combineList: List<Combine> = emptyList(),
        /**
         * 私募列表
         */
        @SerializedName("privateList") val privateList: List<FundModel> = emptyList(),
        /**
         * 总资产
         */
        @SerializedName("asset") val asset: String = "",
        /**
         * 昨日收益
         */
        @SerializedName("lastIncome") val lastIncome: String = "",
        @SerializedName("initDate") val initDate: String = "",
        @SerializedName("status") val status: String = "",
        @SerializedName("noticeList") val noticeList: List<Notice> = emptyList(),
        @SerializedName("informationList") val informationList: List<Information> = emptyList()
)
