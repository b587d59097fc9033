// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA): the platforms, each with its app's package.
package com.umeng.socialize.bean

/**
 * Umeng's enum has many more platforms and no package field.
 */
@Suppress("ClassName")
enum class SHARE_MEDIA(internal val appPackage: String) {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq")
}
