/*
 * Holds the content of one share, in fields named to match their Gson keys. ShareManager reads
 * type, title, text, url and image from it.
 */
package app.share

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a bean built with only some values still has non-null core
 * strings.
 */
data class ShareParamsBean(
        @SerializedName("type") var type: Int = 0,
        @SerializedName("title") var title: String = "",
        @SerializedName("text") var text: String = "",
        @SerializedName("url") var url: String = "",
        @SerializedName("image") var image: String = "",
        @SerializedName("imageThumb") var imageThumb: String? = null,
        @SerializedName("images") var images: List<String>? = null,
        @SerializedName("bitmap") var bitmap: Bitmap? = null,
        @SerializedName("filePath") var filePath: String? = null
)
