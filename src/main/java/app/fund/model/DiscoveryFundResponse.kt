/*
 * Gson fills objectList from JSON; otherwise it starts as an empty mutable list.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

data class DiscoveryFundResponse(
    @SerializedName("objectList")
    var objectList: MutableList<DiscoveryFundModel> = ArrayList()
)
