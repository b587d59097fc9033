/*
 * Fund category record mapped by Gson from JSON keys of the same names; every field, including
 * show and type, is a string that defaults to empty.
 */
package app.browse

import com.google.gson.annotations.SerializedName

data class FundCategory(
        //基金类型ID
        @field:SerializedName("id") val id: String = "",
        //名称
        @field:SerializedName("name") val name: String = "",
        //类型名称解释
        @field:SerializedName("explain") val explain: String = "",
        //是否显示
        @field:SerializedName("show") val show: String = "",
        //类型
        @field:SerializedName("type") val type: String = "",
        //备注
        @field:SerializedName("remark") val remark: String = ""
)
