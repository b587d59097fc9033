/*
 * Gson model whose "list" field holds fund items and defaults to an empty list.
 */
package account.model

import com.google.gson.annotations.SerializedName

data class FundInfoResponse constructor(
    @field:SerializedName("list")
    val list: List<FundInfoItemResponse> = emptyList())
