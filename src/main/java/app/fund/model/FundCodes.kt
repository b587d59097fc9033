package app.fund.model

/**
 * 說明：view item 型別代碼
 * */

object FundCodes {
    const val CODE_11 = 11
    const val CODE_12 = 12
    const val CODE_13 = 13
    const val CODE_14 = 14
    const val CODE_15 = 15

    const val CODE_120 = 120
    const val CODE_130 = 130
    const val CODE_150 = 150


    /**
     * DefaultFundItem passes this type code to ItemBase.
     */
    const val CODE_90 = 90
    const val CODE_200 = 200
}
