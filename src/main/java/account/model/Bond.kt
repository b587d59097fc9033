package account.model

import com.google.gson.annotations.SerializedName

/**
 * 债券的属性对应请求返回的属性，不能随意命名
 */
data class Bond(
    @SerializedName("bondId")
    val bondId: String = "",

    @SerializedName("issuer")
    val issuer: String = "",

    @SerializedName("guarantor")
    var guarantor: String = "",

    @SerializedName("coupon")
    val coupon: String = "",

    @SerializedName("maturityDate")
    val maturityDate: String = "",

    @SerializedName("issuePrice")
    val issuePrice: String = "",

    @SerializedName("currentAmount")
    val currentAmount: String = "",

    @SerializedName("ccy")
    val ccy: String = "",

    @SerializedName("tag")
    val tag: String = "",

    @SerializedName("unclearAmt")
    val unclearAmt: String = "",

    @SerializedName("nextDividendDate")
    val nextDividendDate: String = ""
)
