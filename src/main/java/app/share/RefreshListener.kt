/*
 * Single-method callback for a refresh request; no arguments, no result.
 */
package app.share

/**
 * 刷新
 */
interface RefreshListener {
    fun onRefresh()
}
