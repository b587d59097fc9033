package app.common.util

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes

/** 用于BottomNavigationView底部配置。注意都是资源id，而不是资源。*/
data class MenuItem(
    @IdRes val itemId: Int,
    @StringRes val titleRes: Int,
    @RawRes val lottieRawRes: Int,
    @DrawableRes val iconCheckedRes: Int,
    @DrawableRes val iconUncheckedRes: Int
)
