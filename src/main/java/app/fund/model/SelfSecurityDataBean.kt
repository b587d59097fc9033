/*
 * Gson-mapped record for one product entry in SelfSecurityResponse's bondList, each property bound
 * to the JSON key named in its annotation.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor and keys absent from the
 * JSON keep empty strings; price, priceDate, dayYield, url and riskLevel are var for later
 * updates.
 */
data class SelfSecurityDataBean(
    @SerializedName("id") val id: String = "",
    // 产品英文名字
    @SerializedName("name") val name: String = "",
    // 产品中文名字
    @SerializedName("nameCn") val nameCn: String = "",
    @SerializedName("isinCode") val isinCode: String = "",
    // 币种
    @SerializedName("ccy") val ccy: String = "",
    // 产品行情
    @SerializedName("price") var price: String = "",
    // 行情同步时间
    @SerializedName("priceDate") var priceDate: String = "",
    @SerializedName("dayYield") var dayYield: String = "",
    @SerializedName("url") var url: String = "",
    //  风险等级
    @SerializedName("riskLevel") var riskLevel: String = "",
    @SerializedName("type") val type: String = "",

    @SerializedName("piClient")
    val piClient: String = ""
)
