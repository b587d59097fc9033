package account.model

import f.f.a.w.c

/**
 * Both fields are non-null Strings, so a Kotlin caller must supply an account and a money type.
 */
data class FundInfoRequest constructor(
    @field:c("account") val account: String,
    @field:c("moneyType") val moneyType: String)
