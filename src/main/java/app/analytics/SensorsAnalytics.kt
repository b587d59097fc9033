/*
 * Wraps the SensorsDataAPI SDK. init starts it with a test or production URL, automatic start,
 * end, click and screen events, crash tracking and a deep-link callback, and leaves collection off
 * when it is not allowed. start later identifies the device, turns collection on and records the
 * install with its download channel. Flush, cache and upload calls pass straight through to
 * ChannelHelper.
 */
package app.analytics

import android.app.Application
import android.net.Uri
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import app.analytics.channel.ChannelHelper
import app.core.DeviceInfo
import org.json.JSONObject

class SensorsAnalytics(context: Application) {

    private val helper = ChannelHelper(context)

    var listener: UriHandler? = null

    private val application = context

    /**
     * Identifies the user by device ID and registers properties that the SDK attaches to every
     * later event. A JSON failure is only printed, so the identify call still stands.
     */
    private fun identifyUser() {
        val deviceInfo = DeviceInfo.getInstance()
        val deviceId = deviceInfo.deviceId
        SensorsDataAPI.sharedInstance().identify(deviceId)
        try {
            val properties = JSONObject()
            properties.put("AppName", "SampleApp")
            properties.put("platForm", "Android")
            properties.put("AppDeviceID", deviceId)
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The install event carries the channel from ChannelHelper. Any exception is printed and not
     * rethrown.
     */
    private fun trackInstall() {
        val downloadChannel = helper.getChannel()
        try {
            val properties = JSONObject()
            properties.put("DownloadChannel", downloadChannel)
            SensorsDataAPI.sharedInstance().trackAppInstall(properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Call this after init, because it relies on the SDK started there. It enables collection
     * before tracking the install, since init may have left collection disabled.
     */
    fun start() {
        identifyUser()
        SensorsDataAPI.sharedInstance().apply {
            enableDataCollect()
        }
        helper.flush()
        trackInstall()
    }

    fun init(collectable: Boolean, isTest: Boolean) {
        var configUrl: String = if (isTest) {
            "https://sa.example:8080/sa?project=MOT_TEST"
        } else {
            "https://sa.example:8080/sa?project=DFHQLC"
        }

        val saConfigOptions = SAConfigOptions(configUrl)
        saConfigOptions.enableLog(false).setAutoTrackEventType(
            SensorsAnalyticsAutoTrackEventType.APP_START
                    or SensorsAnalyticsAutoTrackEventType.APP_END or SensorsAnalyticsAutoTrackEventType.APP_CLICK
                    or SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN
        ).enableTrackAppCrash()
        // When collectable is false, the SDK starts with collection off, and start turns it on
        // later.
        if (!collectable) {
            saConfigOptions.disableDataCollect()
        }
        SensorsDataAPI.startWithConfigOptions(application, saConfigOptions)
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()
        // Deep links of the analytics campaigns open in the app through the listener.
        SensorsDataAPI.sharedInstance().setDeepLinkCallback { params, success, _ ->
            if (success) listener?.onUriReceived(application, Uri.parse(params))
        }
        // Identifies the device here only when collection is already allowed. Otherwise start does
        // it.
        if (collectable) {
            identifyUser()
        }
    }

    fun flush() {
        helper.flush()
    }

    fun registerLifecycle() {
        application.registerActivityLifecycleCallbacks(ShareReleaseCallbacks())
    }

    fun clearCache() {
        helper.clearCache()
    }

    fun setUploadEnabled(enabled: Boolean) {
        helper.setUploadEnabled(enabled)
    }
}
