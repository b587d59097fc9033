/*
 * Keys into the launch preferences; renaming one orphans values already stored.
 */
package app.launch

object PrefKeys {
    const val APP_VER_CODE = "app_ver_code"
    const val PRIVACY_STATUS = "privacy_status"
    const val IS_PERMISSION_CONFIRMED = "is_permission_confirmed"
    const val LAST_SHOW_IMAGE_ID = "last_show_image_id"
}
