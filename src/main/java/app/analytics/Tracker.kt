/*
 * Tracking contract: initialize, mark the login and logout of a user ID, and record events with
 * optional properties.
 */
package app.analytics

import android.content.Context

interface Tracker {

    fun initialize(context: Context, startParams: String)

    fun login(context: Context, userId: String)

    fun logout(context: Context, userId: String)

    fun trackEvent(context: Context, event: String, properties: Map<String, Any> = emptyMap())
}
