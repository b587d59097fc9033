/*
 * Formats numeric strings, doubles and BigDecimals into grouped text with HALF_UP rounding. It
 * returns "--" for empty, unparsable or failing input. The string and double entry points convert
 * to BigDecimal and pass the value to formatBigDecimal. formatPriceStrict repeats that path, using
 * an integer pattern by default.
 */
package app.common.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

const val EMPTY_VALUE = "--"
const val DECIMAL_PATTERN = "###,##0.00"
const val INTEGER_PATTERN = "###,##0"

/**
 * 格式化 double 类型的价格
 */
fun formatDouble(price: Double, place: String = DECIMAL_PATTERN): String {
    return try {
        // BigDecimal.valueOf uses the double's shortest decimal string, so 1234.565 stays 1234.565
        // and formats as 1,234.57 with default separators. NaN or infinity throws here and yields
        // "--".
        val bigDecimal = BigDecimal.valueOf(price)
        formatBigDecimal(bigDecimal, place)
    } catch (e: Exception) {
        e.printStackTrace()
        EMPTY_VALUE
    }
}

/**
 * 格式化价格文本，带精度控制
 */
fun formatPriceText(price: String, place: String = DECIMAL_PATTERN): String {
    if (price.isEmpty()) return EMPTY_VALUE
    return price.toDoubleOrNull()?.let { value ->
        formatDouble(value, place)
    } ?: EMPTY_VALUE
}

/**
 * 格式化 BigDecimal 类型的价格
 */
fun formatBigDecimal(price: BigDecimal, place: String = DECIMAL_PATTERN): String {
    return try {
        val decimalFormat = DecimalFormat(place)
        decimalFormat.roundingMode = RoundingMode.HALF_UP
        decimalFormat.format(price)
    } catch (e: Exception) {
        e.printStackTrace()
        EMPTY_VALUE
    }
}

/**
 * 严格格式化价格字符串
 */
fun formatPriceStrict(price: String, place: String = INTEGER_PATTERN): String {
    var result: String = EMPTY_VALUE
    try {
        // With the integer pattern, "1234.5" rounds half up to 1,235.
        val priceDouble = price.toDoubleOrNull() ?: return EMPTY_VALUE
        val decimalFormat = DecimalFormat(place)
        decimalFormat.roundingMode = RoundingMode.HALF_UP
        result = decimalFormat.format(BigDecimal.valueOf(priceDouble))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}

/**
 * BigDecimal 扩展形式的 [formatBigDecimal]
 */
@JvmName("formatBigDecimalOf")
fun BigDecimal.formatBigDecimal(place: String = DECIMAL_PATTERN): String = formatBigDecimal(this, place)

/**
 * 格式化金额文本，同 [formatPriceText]
 */
fun formatAmount(amount: String): String = formatPriceText(amount)

object NumberFormatter {
    // The fully qualified call reaches the top-level function instead of recursing into this
    // member.
    fun formatPriceText(price: String, place: String = DECIMAL_PATTERN) = app.common.util.formatPriceText(price, place)
}
