/*
 * Shared top-level ColorNumber built from the string "--" and the color resource black_333333.
 */
package app.browse

import com.calrenia.intl.R

val placeholder = ColorNumber("--", R.color.black_333333)
