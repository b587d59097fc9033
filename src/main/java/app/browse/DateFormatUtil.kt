package app.browse

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 日期工具：yyyyMMdd 转为 yyyy-MM-dd，失败时返回 "--"
 */
fun formatDate(date: String): String {
    var sdf = "--"
    var sdf1: String? = null
    try {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing.
        sdf1 = SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(date)?.let {
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(it)
        }
        sdf = sdf1 ?: sdf
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return sdf
}
