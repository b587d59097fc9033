/*
 * Holds constant string keys in one object so every caller uses the same spelling.
 */
package app.common.util

object ActionKeys {
    const val INVEST_RESUME_SUCCESS = "InvestResumeSuccess"
    const val LAST_NUM = "lastNum"
    const val WEB_TO_OPTIONAL = "webToOptional"
}
