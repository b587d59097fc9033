package app.browse

/**
 * 占位状态
 */
class DefaultStatus : ListItem(9)
