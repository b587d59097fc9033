/*
 * Implements the app's Tracker contract by forwarding login, logout and events to the Sensors
 * Analytics shared instance for the given context.
 */
package app.analytics.tracker

import android.content.Context
import app.analytics.Tracker
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * The screens' tracker: hands their events to the Sensors Analytics SDK, which keeps them only once collection is
 * enabled (SensorsAnalytics.start, after consent).
 */
object InstiTracker : Tracker {

    // The SDK itself is set up by SensorsAnalytics.init.
    override fun initialize(context: Context, startParams: String) = Unit

    override fun login(context: Context, userId: String) = SensorsDataAPI.sharedInstance(context).login(userId)

    /**
     * The SDK's logout takes no id, so userId is not used here.
     */
    override fun logout(context: Context, userId: String) = SensorsDataAPI.sharedInstance(context).logout()

    /**
     * The property map is converted into a JSONObject, the form the SDK's track call takes.
     */
    override fun trackEvent(context: Context, event: String, properties: Map<String, Any>) =
        SensorsDataAPI.sharedInstance(context).track(event, JSONObject(properties))
}
