/*
 * String tags naming launch navigation and prompt events, compared by exact value.
 */
package app.launch

object NavEvents {
    const val POP_PRIVACY = "pop_privacy"
    const val POP_PERMISSION = "pop_permission"
    const val REQUEST_PERMISSION = "request_permission"
    const val LAUNCH = "launch"
    const val NAV_TO_GUIDE = "nav_to_guide"
    const val NAV_TO_HOME = "nav_to_home"
}
