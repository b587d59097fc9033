/*
 * Gson model holding one string under "fund_uncome_total", which defaults to empty and is the only
 * field toString prints.
 */
package account.model

import com.google.gson.annotations.SerializedName

data class FundInfoSumForAPPResponse constructor(
    @field:SerializedName("fund_uncome_total")
    val fund_uncome_total: String = "") {

    override fun toString(): String {
        return "FundInfoSumForAPPResponse(fund_uncome_total=$fund_uncome_total)"
    }


}
