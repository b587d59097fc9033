/*
 * Runs each bridge call's process on the page's lifecycle coroutine scope and answers the callback
 * with the result or an error Response, turned into JSON by Circus.gson. A cancelled call sends no
 * answer.
 */
package app.bridge

import androidx.lifecycle.lifecycleScope
import app.jsbridge.BridgeHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

abstract class AbstractBridgeHandler(val page: CircusPage) : BridgeHandler {

  override fun handle(data: String, callback: (String) -> Unit) {
    page.lifecycleOwner.lifecycleScope.launch {
      var result: Any?
      try {
        result = process(data)
      } catch (e: Exception) {
        e.printStackTrace()
        // A cancelled call ends here; any other failure answers the page with an error Response.
        if (e is CancellationException) return@launch
        result = if (e is BridgeException) Response(error = true, code = e.code, msg = e.message ?: "")
        else Response(error = true, code = -1, msg = "Unclassified error.")
      }
      try {
        // A failure while serializing or inside the callback is only printed, so it cannot escape
        // the launched coroutine.
        callback(Circus.gson.toJson(result))
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  @Throws(BridgeException::class)
  abstract suspend fun process(data: String): Any?
}
