/*
 * Holds tab and list position indexes, a multi-change flag and an optional MagicIndicator
 * reference.
 */
package app.fund.model

import com.google.gson.annotations.SerializedName
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * All properties have defaults, so callers can set only the indexes that changed by naming them.
 */
data class FundChangedBean(
    @SerializedName("currentPosition") val currentPosition: Int = 0,
    @SerializedName("selectedIndex") val selectedIndex: Int = 0,
    @SerializedName("outsideSelectedIndex") val outsideSelectedIndex: Int = 0,
    @SerializedName("insideSelectedIndex") val insideSelectedIndex: Int = 0,
    @SerializedName("dataIndex") val dataIndex: Int = 0,
    @SerializedName("multiChangedFlag") val multiChangedFlag: Boolean = false,
    @SerializedName("magicIndicator") val magicIndicator: MagicIndicator? = null
)
