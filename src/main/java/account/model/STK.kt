/*
 * Maps one stock holding from JSON into Kotlin, renaming the snake_case keys through Gson
 * annotations. Prices, amounts and rates stay as strings, so any arithmetic needs parsing first.
 */
package account.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and keys
 * missing from the JSON stay as empty strings.
 */
data class STK(
        @field:SerializedName("stock_code")
        val stockCode: String = "",
        @field:SerializedName("stock_name")
        val stockName: String = "",
        @field:SerializedName("enable_amount")
        val enableAmount: String = "",
        @field:SerializedName("market_value")
        val marketValue: String = "",
        @field:SerializedName("last_price")
        val lastPrice: String = "",
        @field:SerializedName("ccy")
        val ccy: String = "",
        @field:SerializedName("cost_price")
        val costPrice: String = "",
        @field:SerializedName("close_price")
        val closePrice: String = "",
        @field:SerializedName("income_balance")
        val incomeBalance: String = "",
        @field:SerializedName("income_rate")
        val incomeRate: String = ""
)
