package app.analytics

/**
 * 推送别名管理器
 */
interface PushAliasManager {

    /**
     * 添加别名
     */
    fun addAlias(aliasId: String)

    /**
     * 移除别名
     */
    fun deleteAlias(aliasId: String)

    /**
     * 清除上次设置的别名
     */
    fun clearStoredAlias()

    /**
     * 保存别名
     */
    fun saveAlias(aliasId: String)

    /**
     * 更换别名
     */
    fun setAlias(aliasId: String)

}
