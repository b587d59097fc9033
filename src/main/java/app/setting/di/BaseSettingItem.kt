/*
 * Sealed root of setting rows; each subclass passes a SettingConstants code as viewType.
 */
package app.setting.di

sealed class BaseSettingItem(val viewType: Int)
