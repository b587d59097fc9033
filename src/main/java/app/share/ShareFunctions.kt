/*
 * String constants naming share function points, the values ShareBean.functions lists; every value
 * carries the "df_funcs_" prefix, which keeps them distinct from PlatformNames values prefixed
 * "df_platm_".
 */
package app.share

object ShareFunctions {

    /**
     * 刷新
     */
    const val refreshFunc = "df_funcs_refresh"

    /**
     * 路由
     */
    const val linkFunc = "df_funcs_link"

    /**
     * 系统分享
     */
    const val systemFunc = "df_funcs_system"

    /**
     * 复制
     */
    const val copyFunc = "df_funcs_copy"

    /**
     * 调节大小
     */
    const val fontFunc = "df_funcs_font"

    /**
     * 二维码
     */
    const val qrcodeFunc = "df_funcs_qrcode"

    /**
     * 收藏
     */
    const val collectionFunc = "df_funcs_collection"

    /**
     * 截图
     */
    const val screenshotFunc = "df_funcs_screenshot"
}
