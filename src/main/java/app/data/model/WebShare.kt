/*
 * Share payload read from JSON through Gson field names, with each field defaulting to empty.
 * toPlatformNames turns the numeric channel ids into the platform name strings the share layer
 * uses.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

data class WebShare(
    @SerializedName("channel")
    val channel:List<String> = listOf(),                   //频道（平台）
    @SerializedName("title")
    val title:String = "",                          //标题
    @SerializedName("description")
    val description:String = "",                    //描述
    @SerializedName("thumbImageUrl")
    val thumbImageUrl:String = "",                  //缩略图链接
    @SerializedName("link")
    val link:String = "",                           //http链接
    @SerializedName("extra")
    val extra:ShareExtra = ShareExtra()
){
    //将频道数字转换为平台名称
    fun toPlatformNames(): List<String> {
        // Unknown ids are dropped while order and duplicates are kept, e.g. ["1","9","4"] gives
        // ["df_platm_wechat","df_platm_qq"].
        return channel.mapNotNull { channelId ->
            when (channelId) {
                "1" -> "df_platm_wechat"          // 微信
                "2" -> "df_platm_wechat_moments"  // 微信朋友圈
                "3" -> "df_platm_sina"            // 新浪微博
                "4" -> "df_platm_qq"              // QQ
                else -> null
            }
        }
    }
}
