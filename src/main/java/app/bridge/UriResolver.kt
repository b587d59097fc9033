/*
 * Suspends until a URI for the requested type is found, or returns null.
 */
package app.bridge

import android.net.Uri

interface UriResolver {
    suspend fun resolve(type: String): Uri?
}
