/*
 * Gson model of a reply that holds only the list of bound accounts.
 */
package trade.login.model

import com.google.gson.annotations.SerializedName

data class BindAccountResponse(
    @SerializedName("bindAccountList")
    val bindAccountList: List<BindAccount>
)
