/*
 * Turns a picker launch into a suspend call: resolve stores a fresh deferred and then calls
 * launchIntent. onUriSelected completes that deferred, so the suspended resolve returns the chosen
 * Uri.
 */
package app.bridge

import android.net.Uri
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CompletableDeferred

abstract class FragmentFileChooser(val fragment: Fragment) : UriResolver {
  override suspend fun resolve(type: String): Uri? {
    val deferred = CompletableDeferred<Uri>()
    // Stored before launchIntent so that a selection arriving at once finds the deferred already
    // in place.
    pendingResult = deferred
    launchIntent(type)
    return deferred.await()
  }

  var pendingResult: CompletableDeferred<Uri>? = null

  abstract fun launchIntent(type: String)

  open fun onUriSelected(uri: Uri) {
    pendingResult?.complete(uri)
  }
}
