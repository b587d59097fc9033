package account.model

import com.google.gson.annotations.SerializedName

// 资金信息
data class Fund(
    @SerializedName("fundID")
    val fundID: String = "",
    @SerializedName("isinCode")
    val isInCode : String = "",
    @SerializedName("fundName")
    var fundName: String = "",
    @SerializedName("current_amount")
    val currentAmount: String = "",
    @SerializedName("cost_price")
    val costPrice : String = "",
    @SerializedName("enable_amount") // 可售份额
    val enableAmount: String = "",
    @SerializedName("ccy")
    val ccy: String = "",
    @SerializedName("last_income")
    val lastIncome: String = "",
    @SerializedName("income_balance") // 参考盈亏
    val incomeBalance: String = "",
    @SerializedName("market_vale")
    val marketVale: String = "",
    @SerializedName("tag")
    val tag: String = "",
    @SerializedName("piFlag")
    val piFlag: String = "",
    @SerializedName("unclearAmt")
    val unclearAmt: String = "",
    @SerializedName("averageCostRate")
    val averageCostRate: String = "",
    @SerializedName("dilutedCostRate")
    val dilutedCostRate: String = "",
    @SerializedName("dilutedOrAverage")
    var dilutedOrAverage: String = "0",
)
