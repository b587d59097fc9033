/*
 * Holds one row for a fund-recommendation list, carrying a fund's identity, return text, currency
 * and link along with display styling and whether the row is the last one.
 */
package account.model

import app.browse.ColorNumber

data class GuessYouLikeItem(
        val fundID: String,
        val returnText: String,
        val fundName: String,
        val ccy: String,
        val tagTex: String,
        val url: String,
        val colorNumber: ColorNumber,
        val bg: Int,
        val isLastItem: Boolean
) : TabItem(2) {
    /**
     * Copies the fund fields from a Choice and takes the styling values from the caller.
     */
    constructor(choice: Choice, tagTex: String, colorNumber: ColorNumber, bg: Int, isLastItem: Boolean)
            : this(choice.fundID, choice.returnText, choice.fundName, choice.ccy,
            tagTex, choice.url, colorNumber, bg, isLastItem)
}
