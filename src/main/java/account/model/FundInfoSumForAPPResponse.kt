package account.model

import f.f.a.w.c

data class FundInfoSumForAPPResponse constructor(
    @field:c("fund_uncome_total")
    val fund_uncome_total: String = "") {

    /**
     * Prints only fund_uncome_total, in the same form the data class would print it.
     */
    override fun toString(): String {
        return "FundInfoSumForAPPResponse(fund_uncome_total=$fund_uncome_total)"
    }


}
