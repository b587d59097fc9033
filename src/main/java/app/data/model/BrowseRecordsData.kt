/*
 * Pairs a key string with one BrowseRecords, under Gson JSON names.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

data class BrowseRecordsData(
    @SerializedName("key")
    val key: String = "",
    @SerializedName("data")
    val data: BrowseRecords = BrowseRecords()
)
