/*
 * Holds a fixed header title string shared as a constant.
 */
package app.information.data

object TitleConstants {
    const val HEADER_TEXT = "推荐阅读"
}
