package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.UUID

class DeviceInfo(
    private val context: Context
) {

    /**
     * 设备标识；首次生成后保存在 SharedPreferences 中
     */
    val deviceId: String by lazy {
        val sp = context.getSharedPreferences(
            context.packageName + "_preferences",
            Context.MODE_PRIVATE
        )
        (sp.getString("deviceId", "") ?: "").ifEmpty {
            // A missing or empty stored id is rebuilt from android_id and saved with apply(),
            // which writes asynchronously. Later reads return the stored value.
            buildAndroidIdUuid().apply {
                sp.edit().putString("deviceId", this).apply()
            }
        }
    }

    /**
     * 获取生产商
     */
    val manufacturer: String = Build.MANUFACTURER

    /**
     * 获取品牌
     */
    val brand: String = Build.BRAND

    /**
     * 设备
     */
    val device: String = Build.DEVICE

    /**
     * 获取机型
     */
    val model: String = Build.MODEL

    /**
     * 获取OS版本
     */
    val osVersion: String = Build.VERSION.RELEASE

    /**
     * 应用版本
     */
    val appVersion: String by lazy {
        context.packageManager.getPackageInfo(context.packageName, 0)?.versionName.orEmpty()
    }

    /**
     * 生产一个带 android_id 的UUID
     * @return String
     */
    @SuppressLint("HardwareIds")
    private fun buildAndroidIdUuid(): String {
        val androidId = Settings.Secure.getString(context.contentResolver, "android_id")
        // A name-based UUID, so the same android_id always gives the same id. With hyphens
        // removed, 32 hex characters remain.
        val uuid = UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
        return uuid.replace("-", "")
    }
    
    companion object {
        /**
         * Built on each call from app.context (Koin keeps one as a single), so the environment
         * must already be set up.
         */
        fun getInstance() = DeviceInfo(app.context)
    }
}
