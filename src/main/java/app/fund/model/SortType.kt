package app.fund.model

/**
 * 排序类型
 */
data class SortType constructor(
    val sortField: SortField,           //排序字段
    val sortDirection: SortDirection    //排序方式
)
