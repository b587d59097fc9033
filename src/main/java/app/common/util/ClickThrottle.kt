package app.common.util

/**
 * 按钮防重复点击工具类
 *
 * 默认阈值 1 秒内重复点击同一按钮会被拦截。
 */
object ClickThrottle {

    const val THRESHOLD_MS = 1000L
    /**
     * State is shared by every caller, so a click on another position starts a new window and is
     * never blocked.
     */
    private var lastClickKey: Int = -1
    private var lastClickTime: Long = 0

    /**
     * 检查当前按钮是否在阈值时间内重复点击（使用默认 1 秒阈值）
     *
     * @return true=重复点击，应拦截；false=正常点击
     */
    fun isRepeatClick(): Boolean = checkRepeat(-1, THRESHOLD_MS)

    /**
     * 检查同一位置的按钮是否在阈值时间内重复点击（使用默认 1 秒阈值）
     *
     * @param position 按钮位置标识
     * @return true=重复点击，应拦截；false=正常点击
     */
    fun isRepeatClick(position: Int): Boolean = checkRepeat(position, THRESHOLD_MS)

    /**
     * 检查同一位置的按钮是否在阈值时间内重复点击（自定义阈值）
     *
     * @param position 按钮位置标识
     * @param intervalMs 阈值时间（毫秒）
     */
    fun checkRepeat(position: Int, intervalMs: Long): Boolean {
        val now = System.currentTimeMillis()
        val lastTime = lastClickTime
        // lastTime > 0 lets the first click pass, and a blocked click does not move the window:
        // with 1000 ms, clicks at 0, 600 and 1100 ms give false, true, false.
        if (lastClickKey == position && lastTime > 0 && now - lastTime < intervalMs) {
            return true
        }
        lastClickTime = now
        lastClickKey = position
        return false
    }
}
