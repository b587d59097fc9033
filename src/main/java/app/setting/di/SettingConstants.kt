/*
 * View-type codes: TYPE_NORMAL for SettingItem rows, TYPE_DIVIDER for divider rows.
 */
package app.setting.di

object SettingConstants {
    const val TYPE_NORMAL=0
    const val TYPE_DIVIDER=1
}
