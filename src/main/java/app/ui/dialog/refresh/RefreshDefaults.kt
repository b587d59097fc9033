/*
 * Registers this package's initializer, header and footer creators as SmartRefreshLayout's static
 * defaults.
 */
package app.ui.dialog.refresh

import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 刷新框架默认配置.
 */
fun install() {
    SmartRefreshLayout.setDefaultRefreshInitializer(RefreshInitializer)
    SmartRefreshLayout.setDefaultRefreshHeaderCreator(RefreshHeaderCreator)
    SmartRefreshLayout.setDefaultRefreshFooterCreator(RefreshFooterCreator)
}
