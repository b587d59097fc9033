/*
 * Holds string keys for login values in one object so every caller uses identical spelling.
 */
package app.common.util

object LoginKeys {
    const val LOGIN_MOBILE_TEL_KEY = "login_mobile_tel"
    const val G_CODE_KEY = "g_code"
}
