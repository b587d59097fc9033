/*
 * A decoded information entry with title, source, image, time, link and tags, plus a label and a
 * layout code derived from them.
 */
package app.information.data

import com.google.gson.annotations.SerializedName

data class InformationInfo(
    // 标题
    @SerializedName("title")
    val title: String = "",
    // 来源
    @SerializedName("source")
    val source: String = "",
    // 图片
    @SerializedName("imgUrl")
    val img: String = "",
    // 时间
    @SerializedName("publishTime")
    val publishTime: String = "",
    // 跳转url
    @SerializedName("contentUrl")
    val url: String = "",
    @SerializedName("tagInfo")
    val tagInfoList: List<TagInfo> = emptyList(),
) {

    /**
     * Yields 推荐阅读 only when some tag has exactly that name, and otherwise an empty string.
     */
    val recommendLabel: String
        get() = if (tagInfoList.firstOrNull { it.name == "推荐阅读" } != null) { "推荐阅读" } else { "" }

    /**
     * Follows the same kind of rule as Information: an empty img gives 12, and any image gives 11.
     */
    val layoutType : Int
        get() {
            return if (img.isEmpty()){
                12
            }else{
                11
            }
        }
}
