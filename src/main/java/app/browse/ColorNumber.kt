/*
 * Turns numeric strings into signed display text paired with a colour resource. The three
 * companion factories differ only in multiplier and suffix, and all of them go through
 * buildColorNumber, which returns placeholder on empty, unparseable or failing input.
 */
package app.browse

import com.calrenia.intl.R
import app.common.util.formatBigDecimal
import java.math.RoundingMode

data class ColorNumber(val number: String, val color: Int) {
    companion object {
        // Scales the value, appends the suffix and picks the colour by sign;
        // values that round to zero but are negative keep a leading minus.
        private fun buildColorNumber(number: String, percent: String = "1", extra: String = ""): ColorNumber {
            try {
                if (number.isEmpty()) {
                    return placeholder
                }
                // The return inside with exits buildColorNumber itself, so text that does not
                // parse as a double yields placeholder.
                val dNumber = with(number.toDoubleOrNull()) {
                    if (this == null) {
                        return placeholder
                    }
                    this
                }
                val formatted = formatBigDecimal(number.toBigDecimal().multiply(percent.toBigDecimal()))

                val realString = number.toBigDecimal().multiply(percent.toBigDecimal()).setScale(2, RoundingMode.HALF_UP).toString()
                // Checks the two-place rounding so that, for example, -0.00004 times 100 (which
                // rounds to -0.00) still gets a leading minus.
                var text = if (realString.toDouble() == 0.0 && number.toDouble() < 0) "-$formatted" else formatted
                if (text == "--") {
                    return placeholder
                }
                text += extra
                // The colour and the plus sign follow the sign of the unscaled input, not of the
                // rounded text.
                return when {
                    dNumber > 0 -> ColorNumber("+$text", R.color.red_F21F0C)
                    dNumber < 0 -> ColorNumber(text, R.color.green_32A66C)
                    else -> ColorNumber(text, R.color.black_333333)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Also covers a non-numeric multiplier, or inputs like NaN that parse as a double
                // but not as a BigDecimal.
                return placeholder
            }

        }

        fun fromPercent(value: String): ColorNumber {
            return buildColorNumber(value, "100", "%")
        }

        fun fromScaled(value: String, scale: String): ColorNumber {
            return buildColorNumber(value, scale, "%")
        }

        fun fromPlain(value: String): ColorNumber {
            return buildColorNumber(value)
        }
    }
}
