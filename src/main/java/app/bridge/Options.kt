/*
 * Settings for a web page; only userAgent has no default, and requestTimeout defaults to 1000.
 */
package app.bridge

data class WebOptions(
    val userAgent: String,
    val useNavigator: Boolean = true,
    val showNavigationIcon: Boolean = true,
    val centerTitle: Boolean = true,
    val requestTimeout: Long = 1000L,
    val strongPrivacy:Boolean = false,
    val debuggable: Boolean = false
)
