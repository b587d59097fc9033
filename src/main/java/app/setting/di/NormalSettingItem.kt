package app.setting.di

/**
 * Reports viewType 0, the same value as TYPE_NORMAL.
 */
class NormalSettingItem : BaseSettingItem(0) {


}
