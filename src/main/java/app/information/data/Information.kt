/*
 * A decoded information record whose fields all default to empty strings, plus a layout code
 * chosen by whether an image URL is present.
 */
package app.information.data

import com.google.gson.annotations.SerializedName

data class Information(
    @SerializedName("title")
    val title: String = "",
    // 图片url
    @SerializedName("img")
    val img: String = "",
    // 发布时间
    @SerializedName("publishTime")
    val publishTime: String = "",
    // 跳转url
    @SerializedName("url")
    val url: String = "",
    @SerializedName("type")
    val type: String = "",
    // 标签信息
    @SerializedName("lable")
    val lable: String = "",
    // 板块
    @SerializedName("plate")
    val plate: String = "",
    @SerializedName("isTop")
    val isTop: String = ""
){
    /**
     * Recomputed on each read from img: a non-empty URL gives 13, and an empty one gives 14.
     */
    val layoutType : Int
        get() {
            return if (img.isNotEmpty()){
                13
            }else{
                14
            }
        }
}
