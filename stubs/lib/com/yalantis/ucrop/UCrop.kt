// Stand-in for uCrop (com.yalantis.ucrop.UCrop and its UCropActivity), served only as an old support-library
// build: the activity crops the source image at its centre to the asked aspect ratio, scales it down to the
// maximum size, writes it as JPEG to the output uri and answers RESULT_OK to request 69, or 96 with the error.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import java.io.FileOutputStream
import java.io.IOException

private const val EXTRA_RATIO = "ucrop.ratio"
private const val EXTRA_MAX_WIDTH = "ucrop.maxWidth"
private const val EXTRA_MAX_HEIGHT = "ucrop.maxHeight"
private const val EXTRA_ERROR = "ucrop.error"

class UCrop private constructor(private val source: Uri, private val destination: Uri) {
    companion object {
        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        @JvmStatic
        fun getError(result: Intent): Throwable? = result.getSerializableExtra(EXTRA_ERROR) as Throwable?
    }

    private var ratio = 0f
    private var maxWidth = 0
    private var maxHeight = 0

    fun withAspectRatio(x: Float, y: Float) = apply { ratio = x / y }

    fun withMaxResultSize(width: Int, height: Int) = apply {
        maxWidth = width
        maxHeight = height
    }

    fun start(context: Context, fragment: Fragment) = fragment.startActivityForResult(
        Intent(context, UCropActivity::class.java).setData(source).putExtra(MediaStore.EXTRA_OUTPUT, destination)
            .putExtra(EXTRA_RATIO, ratio).putExtra(EXTRA_MAX_WIDTH, maxWidth).putExtra(EXTRA_MAX_HEIGHT, maxHeight), 69
    )
}

class UCropActivity : Activity() {
    /**
     * This stub shows no cropping screen. It takes a centred crop straight away, unlike uCrop's
     * UCropActivity, where the user moves and scales the image before saving.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            val source = contentResolver.openInputStream(intent.data!!)?.use { BitmapFactory.decodeStream(it) }
                ?: throw IOException("cannot read image ${intent.data}")
            val ratio = intent.getFloatExtra(EXTRA_RATIO, 0f)
            var width = source.width
            var height = source.height
            if (ratio > 0 && width > height * ratio) width = (height * ratio).toInt()
            else if (ratio > 0) height = (width / ratio).toInt()
            val maxWidth = intent.getIntExtra(EXTRA_MAX_WIDTH, 0).takeIf { it > 0 } ?: width
            val maxHeight = intent.getIntExtra(EXTRA_MAX_HEIGHT, 0).takeIf { it > 0 } ?: height
            val scale = minOf(1f, maxWidth.toFloat() / width, maxHeight.toFloat() / height)
            val cropped = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
            val result = Bitmap.createScaledBitmap(cropped, maxOf((width * scale).toInt(), 1), maxOf((height * scale).toInt(), 1), true)
            val stream = if (output.scheme == "file") FileOutputStream(output.path!!) else contentResolver.openOutputStream(output)!!
            stream.use { result.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // Only the output uri is returned here; uCrop's result also carries the crop's aspect
            // ratio, size and offsets.
            setResult(RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, output))
        } catch (e: Exception) {
            setResult(96, Intent().putExtra(EXTRA_ERROR, e))
        }
        finish()
    }
}
