package app.share

import com.google.gson.annotations.SerializedName

/**
 * 分享需要的配置信息
 *
 * platforms: 分享平台列表，用 "df_platm_xxx" 表示平台名称
 * functions: 功能点列表，用 "df_funcs_xxx" 表示功能名称
 * params: 分享 url 的参数
 */
data class ShareBean(
    /**
     * 分享平台列表
     */
    @SerializedName("platforms")
    var platforms: List<String> = emptyList(),
    /**
     * 功能点列表
     */
    @SerializedName("functions")
    var functions: List<String> = emptyList(),
    /**
     * 分享 url 的参数
     */
    @SerializedName("params")
    var params: ShareParamsBean? = null,
)
