/*
 * Platform name constants for ShareBean.platforms entries; each value carries the "df_platm_"
 * prefix.
 */
package app.share

object PlatformNames {

    //微信
    const val wechat = "df_platm_wechat"

    //朋友圈
    const val wechatMoments = "df_platm_wechat_moments"

    //QQ
    const val qq = "df_platm_qq"

    //QQ空间
    const val qzone = "df_platm_qzone"

    //微博
    const val sina = "df_platm_sina"
}
