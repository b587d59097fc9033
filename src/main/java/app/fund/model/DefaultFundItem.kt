package app.fund.model

/**
 * 說明：型別 90 的 view item
 * */

class DefaultFundItem : ItemBase(FundCodes.DEFAULT_FUND) {


}
