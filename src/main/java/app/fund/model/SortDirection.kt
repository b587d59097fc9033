package app.fund.model

/**
 * 排序方向
 */
enum class SortDirection constructor(val value: String) {
    POSITIVE_SORT("0"),   //正序
    REVERSE_SORT("1"),    //逆序
    /**
     * An empty value marks no direction, unlike the "0" and "1" codes above.
     */
    NONE_SORT("")          //空
}
