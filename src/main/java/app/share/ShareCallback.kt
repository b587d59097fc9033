/*
 * Callback delivering a share outcome as a nullable String.
 */
package app.share

/**
 * 分享回调
 */
interface ShareCallback {

    fun onShareResult(result: String?)
}
