/*
 * Gson response holding the product list read from the bondList key plus a state string.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName

data class SelfSecurityResponse(
    // 产品列表
    @SerializedName("bondList") val list: List<SelfSecurityDataBean> = emptyList(),
    // 状态
    @SerializedName("state") val state: String = ""
)
