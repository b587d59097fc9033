/*
 * Wraps the manifest channel lookup and the Sensors Analytics shared instance, so callers read the
 * channel and control event upload without touching the SDK.
 */
package app.analytics.channel

import android.app.Application
import app.common.util.getMetaData
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/**
 * The download channel (manifest meta-data app.channelId) and the upload of the analytics events cached on the device.
 */
class ChannelHelper(private val context: Application) {

    /**
     * Gives the empty string when the manifest meta-data has no app.channelId entry.
     */
    fun getChannel(): String = context.getMetaData().getString("app.channelId", "")

    fun flush() = SensorsDataAPI.sharedInstance().flush()

    fun clearCache() = SensorsDataAPI.sharedInstance().deleteAll()

    fun setUploadEnabled(enabled: Boolean) = SensorsDataAPI.sharedInstance().enableNetworkRequest(enabled)
}
