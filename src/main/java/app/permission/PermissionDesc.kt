package app.permission

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/*
SimpleName: PermissionDesc
             *   Description :权限描述，
             *  name：权限名称的 如位置、日历、存储 等
             *  content:权限说明描述
             *  imageDrawable:权限图片
             * */
data class PermissionDesc(
    @StringRes val name: Int = 0,
    @StringRes val content: Int = 0,
    @DrawableRes val imageDrawable: Int = 0
)
