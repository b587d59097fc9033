package account.model

import f.f.a.w.c

/**
 * Defaults to an empty list, so an instance built without a list has no items rather than null.
 */
data class FundInfoResponse constructor(
    @field:c("list")
    val list: List<FundInfoItemResponse> = emptyList())
