/*
 * Shared string keys for information categories, plus on and off flag values.
 */
package app.information.data

object InformationTypes {
    const val VIEW = "view"
    const val SCHOOL = "school"
    const val FUND = "fund"
    const val MARKET = "market"
    const val LIVE = "live"
    const val FLAG_ON = "1"
    const val FLAG_OFF = "0"
}
