package app.browse

/**
 * 状态
 */
enum class ViewState {
    /**
     * 加载中
     */
    LOADING,
    /**
     * 空
     */
    EMPTY,
    /**
     * 错误
     */
    ERROR
}
