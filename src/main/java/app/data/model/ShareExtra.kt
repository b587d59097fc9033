/*
 * Gson-mapped platforms and functions string lists; each stays empty if absent.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

data class ShareExtra(
        @SerializedName("platforms")
        val platforms: List<String> = emptyList(),
        @SerializedName("functions")
        val functions:List<String> = emptyList()
)
