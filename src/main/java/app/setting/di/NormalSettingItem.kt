package app.setting.di

/**
 * The divider row: it has no fields, so it reports TYPE_DIVIDER.
 */
class NormalSettingItem : BaseSettingItem(SettingConstants.TYPE_DIVIDER) {


}
