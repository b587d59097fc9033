/*
 * Converts a yyyyMMdd string to yyyy-MM-dd, returning "--" when parsing fails or yields null.
 */
package app.browse

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 日期工具：yyyyMMdd 转为 yyyy-MM-dd，失败时返回 "--"
 */
fun formatDate(date: String): String {
    var result = "--"
    var formatted: String? = null
    try {
        // Unparseable input, including an empty string, throws here and is caught, so "--" is
        // returned.
        formatted = SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(date)?.let {
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(it)
        }
        result = formatted ?: result
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}
