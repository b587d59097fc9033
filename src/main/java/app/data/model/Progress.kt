package app.data.model

import com.google.gson.annotations.SerializedName

/**
 * 加载中.
 */
data class Progress(
        @SerializedName("text")
        val text: String = "",
        @SerializedName("cancelable")
        val cancelable: Boolean = false
)
