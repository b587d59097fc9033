/*
 * Holds one record that Gson maps to and from JSON. Every field has a default, so a key absent
 * from the JSON leaves an empty string, piClient "N" or piFlag 1.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

data class BrowseRecords(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("sName")
    val sName: String = "",
    @SerializedName("tName")
    val tName: String = "",
    @SerializedName("date")
    val date: String = "",
    @SerializedName("code")
    val code: String = "",
    @SerializedName("isAdd")
    val isAdd: String = "",
    @SerializedName("piClient")
    val piClient: String = "N",
    @SerializedName("piFlag")
    val piFlag:Int = 1,
    @SerializedName("url")
    val url:String =""
)
