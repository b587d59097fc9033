package app.bridge

import android.net.Uri

interface UriResolver {
    suspend fun resolve(uri: String): Uri?
}
