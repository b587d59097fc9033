/*
 * Glide bitmap transformation that center-crops the source to the requested size, then redraws it
 * with rounded corners, leaving any corner flagged through setCorners square. The pixel radius is
 * fixed at construction from dp using the system display density, and corner flags set later apply
 * to the next transform.
 */
package app.common.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class RoundedCornersTransformation(context: Context, radiusDp: Int) : BitmapTransformation() {
    /**
     * Pixels from dp using the system density, e.g. 4 dp at density 2.0 gives 8.0 px.
     */
    private var radius: Float = radiusDp * Resources.getSystem().displayMetrics.density
    private var squareTopLeft: Boolean = false
    private var squareTopRight: Boolean = false
    private var squareBottomLeft: Boolean = false
    private var squareBottomRight: Boolean = false

    /**
     * Defaults to a 4 dp radius.
     */
    constructor(context: Context) : this(context, 4)

    private fun roundBitmap(pool: BitmapPool, bitmap: Bitmap?): Bitmap? {
        bitmap ?: return null
        // When pool.get returns null, a fresh bitmap of the source size is created, so the canvas
        // always matches the source.
        val res = pool.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            ?: Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(res)
        val paint = Paint().apply {
            // The shader paints the source pixels into every shape drawn below; CLAMP repeats edge
            // pixels if a shape reaches past the bitmap.
            shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            isAntiAlias = true
        }
        val rect = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())

        canvas.drawRoundRect(rect, radius, radius, paint)

        // Drawing a radius-sized square with the same shader over a rounded corner fills it back
        // in, e.g. radius 8 on a 100×60 bitmap: the top-right square covers x 92 to 100, y 0 to 8.
        if (squareTopLeft) {
            canvas.drawRect(0f, 0f, radius, radius, paint)
        }
        if (squareTopRight) {
            canvas.drawRect(
                canvas.width - radius,
                0f,
                canvas.width.toFloat(),
                radius,
                paint
            )
        }
        if (squareBottomLeft) {
            canvas.drawRect(0f, canvas.height - radius, radius, canvas.height.toFloat(), paint)
        }
        if (squareBottomRight) {
            canvas.drawRect(
                canvas.width - radius,
                canvas.height - radius,
                canvas.width.toFloat(),
                canvas.height.toFloat(),
                paint
            )
        }
        return res
    }

    public override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        // Center-crop runs first, so rounding applies to the final outWidth by outHeight bitmap.
        return roundBitmap(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight))
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }

    fun getId(): String? {
        // Class name plus the pixel radius rounded to a whole number, e.g. 8.4 gives a suffix of
        // 8.
        return RoundedCornersTransformation::class.java.name + Math.round(radius)
    }

    fun setCorners(
        squareTopLeft: Boolean,
        squareTopRight: Boolean,
        squareBottomLeft: Boolean,
        squareBottomRight: Boolean
    ) {
        this.squareTopLeft = squareTopLeft
        this.squareTopRight = squareTopRight
        this.squareBottomLeft = squareBottomLeft
        this.squareBottomRight = squareBottomRight
    }

}
