// Stand-in for Umeng share (com.umeng.socialize.media UMImage and UMWeb): what a share carries.
package com.umeng.socialize.media

import android.content.Context

/** source: a Bitmap, an image url or a drawable resource id. */
class UMImage(context: Context, val source: Any)

class UMWeb(val url: String) {
    internal var heading: String? = null
    internal var summary: String? = null
    internal var thumbImage: UMImage? = null

    fun setTitle(title: String?) {
        heading = title
    }

    fun setDescription(description: String?) {
        summary = description
    }

    /**
     * This stub's share never sends the thumb; Umeng's can show it.
     */
    fun setThumb(thumb: UMImage) {
        thumbImage = thumb
    }
}
