/*
 * Title, subtitle and right-button settings read from JSON. rightButtonIcon carries base64 image
 * data that NavBarController decodes, and each field has a Kotlin default.
 */
package app.bridge

import com.google.gson.annotations.SerializedName

data class Navigation(
    @SerializedName("title") val title: String = "",
    @SerializedName("subTitle") val subTitle: String = "",
    @SerializedName("type") val type: Int = 0,
    @SerializedName("rightButtonTitle") val rightButtonTitle: String = "",
    @SerializedName("rightButtonIcon") val rightButtonIcon: String = "",
    @SerializedName("isShowBackButton") val isShowBackButton: Boolean = true
) : BridgeBase()
