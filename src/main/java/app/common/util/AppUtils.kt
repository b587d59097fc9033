/*
 * Gathers stateless helpers for a few jobs: directory paths, BigDecimal arithmetic on strings,
 * saving and loading bitmaps under a directory path plus a file name, file URIs, hiding the
 * keyboard and formatting dates. The directory helpers use external storage when it is mounted and
 * fall back to internal storage. The URI and intent helpers switch to FileProvider content URIs on
 * API 24 and above. buildFilePath produces the directory paths that the bitmap helpers expect.
 */
package app.common.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

object AppUtils {
    const val KEY_TAKE_PHOTO = "takePhoto"
    const val KEY_LAUNCH_IMG = "launchImg"
    const val KEY_USER_INFO_UPDATE = "userInfoUpdate"

    /**
     * The external cache directory is used only when storage is MEDIA_MOUNTED and the directory is
     * non-null; otherwise filesDir is used. The result always ends with a separator, so callers
     * can append a name.
     */
    private fun getCacheDirPath(context: Context): String {
        val externalCacheDir = context.externalCacheDir
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && externalCacheDir != null) {
            externalCacheDir.absolutePath.toString() + File.separator
        } else {
            val cacheDir = context.filesDir
            cacheDir.getAbsolutePath().toString() + File.separator
        }
    }

    private fun getFilesDirPath(context: Context): String {
        val externalFileDir = context.getExternalFilesDir("")
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && externalFileDir != null) {
            externalFileDir.absolutePath.toString() + File.separator
        } else {
            val cacheDir = context.filesDir
            cacheDir.getAbsolutePath().toString() + File.separator
        }
    }

    /**
     * Returns null when either operand is blank, including the text "null", or when the symbol is
     * not + - * /. Non-numeric text makes toBigDecimal throw NumberFormatException.
     */
    fun calculate(num1: String?, num2: String, calcSymbol: String): BigDecimal? {
        if (isBlank(num1) || isBlank(num2)) {
            return null
        }

        // 将字符串转换为BigDecimal对象，以便执行四则运算
        val value1 = num1?.toBigDecimal()
        val value2 = num2.toBigDecimal()

        // 根据四则运算符号执行相应的运算操作
        when (calcSymbol) {
            "+" -> {
                return value1?.plus(value2)
            }
            "-" -> {
                return value1?.minus(value2)
            }
            "*" -> {
                return value1?.times(value2)
            }
            "/" -> {
                // 注意：在除法运算中，需要检查除数是否为0，以避免出现除零错误
                if (num2 != "0") {
                    // The result has scale 4 with HALF_DOWN rounding, so 2 / 3 gives 0.6667 and 1
                    // / 8 gives 0.1250.
                    return value1?.divide(value2, 4, BigDecimal.ROUND_HALF_DOWN)
                } else {

                    // A divisor written exactly as "0" throws a plain Exception rather than
                    // returning null.
                    throw Exception()
                }
            }
        }
        return null
    }

    @SuppressWarnings("deprecation")
    fun loadBitmap(path: String?, name: String?): Bitmap? {
        var bitmap: Bitmap?
        try {
            val pathFile = File(path,name)
            if (pathFile.exists()) {
                // The existence check joins path and name as a File, but decoding concatenates the
                // strings, so path must end with a separator, as buildFilePath's result does. A
                // failed decode returns null.
                bitmap = BitmapFactory.decodeFile(path + name)
                return bitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun isBlank(obj: Any?): Boolean {
        // Any object is stringified and trimmed of chars up to space, so null, empty, whitespace
        // and " NULL " all count as blank.
        return obj == null || "" == obj.toString().trim { it <= ' ' } || "null".equals(obj.toString().trim { it <= ' ' }, ignoreCase = true)
    }

    fun isEmpty(str: CharSequence?): Boolean = str.isNullOrEmpty()

    fun isNullOrBlank(str: CharSequence?): Boolean = str.isNullOrBlank()

    /**
     * 只有 http(s) 地址有效
     */
    fun isInvalidUrl(url: String?): Boolean = url.isNullOrBlank() || !url.startsWith("http")

    fun saveBitmap(bitmap: Bitmap, path: String?, name: String?) {
        val file = File(path)
        if (!file.mkdirs()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        val pathFile = File(path, name)

        // An existing file is never overwritten, so saving twice under one name keeps the first
        // image.
        if (pathFile.exists()) {
            return
        }

        // PNG is lossless, so compress ignores the quality value.
        val compressFormat = Bitmap.CompressFormat.PNG
        val quality = 90
        try {
            // The stream is closed on every path; a file left unwritten is removed.
            FileOutputStream(pathFile).use { fos ->
                if (bitmap.compress(compressFormat, quality, fos)) {
                    fos.flush()
                } else {
                    pathFile.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            pathFile.delete()
        }

    }

    /**
     * Joins the cache directory path, the given relative name and a trailing separator, e.g.
     * "images" becomes the cache path followed by "images/".
     */
    fun buildFilePath(mContext: Context, filePath: String): String? = getCacheDirPath(mContext) + filePath + File.separator

    fun getFileName(url: String) = url.substring(url.lastIndexOf("/") + 1)

    fun getFileUri(context: Context, file: File): Uri {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getFileUriForProvider(context, file)
        } else {
            return Uri.fromFile(file)
        }
    }

    fun getFileUriForProvider(context: Context, file: File): Uri{
        // The authority is the package name plus ".fileprovider"; getUriForFile throws
        // IllegalArgumentException unless a provider with that authority exposes the file's
        // directory.
        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }

    /**
     * 隐藏软键盘
     *
     * @param view 视图
     */
    fun hideKeyboard(view: View) {
        try {
            val imManager =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imManager.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 时间戳转时间 ms
     */
    fun formatDate(milliseconds: Long, pattern: String): String {
        val date = Date(milliseconds)
        // Uses the default locale and time zone, so 0 ms with "yyyy-MM-dd" gives 1970-01-01 only
        // in zones at or ahead of UTC.
        val dateFormat = SimpleDateFormat(pattern)
        return dateFormat.format(date)
    }

    fun setIntentFile(context: Context, intent: Intent, type: String, file: File, fileWritting: Boolean) {
        // On API 24+ a content URI is set with a read grant, plus a write grant when fileWritting
        // is true, so the receiving app can open it. Below 24 a file URI is set with no grants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(getFileUri(context, file), type)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (fileWritting) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type)
        }
    }

}
