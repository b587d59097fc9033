/*
 * Gson-mapped key, id and isAdd strings, each empty when absent from JSON.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

data class RecordsCollectData(
        @SerializedName("key")
        val key: String = "",
        @SerializedName("id")
        val id: String = "",
        @SerializedName("isAdd")
        val isAdd: String = ""
)
