package app.fund.model

/**
 * 排序字段
 */
enum class SortField constructor(val value: String) {
    CURRENCY_TYPE("ccy"),  //投资币种
    NET_VALUE("nav"),      //净值
    DAILY_INCREASE("return1Day"),     //日涨幅
    /**
     * An empty value marks no sort field, unlike the keys above.
     */
    NONE_FIELD("")         //空
}
