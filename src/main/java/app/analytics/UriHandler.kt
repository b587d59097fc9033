/*
 * Receives URIs that SensorsAnalytics forwards from deep links, along with a Context.
 */
package app.analytics

import android.content.Context
import android.net.Uri

interface UriHandler {

    fun onUriReceived(context: Context, uri: Uri)
}
