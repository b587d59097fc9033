package app.setting.di

/**
 * The divider row: it has no fields, so it reports TYPE_DIVIDER.
 */
class DividerSettingItem : BaseSettingItem(SettingConstants.TYPE_DIVIDER) {


}
