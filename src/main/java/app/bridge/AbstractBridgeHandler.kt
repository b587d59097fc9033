package app.bridge

import androidx.lifecycle.lifecycleScope
import app.jsbridge.BridgeHandler
import kotlinx.coroutines.launch

abstract class AbstractBridgeHandler(val page: CircusPage) : BridgeHandler {

  override fun handle(data: String, callback: (String) -> Unit) {
    // The coroutine is tied to the page lifecycle and is cancelled with it.
    page.lifecycleOwner.lifecycleScope.launch {
      var result: Any?
      try {
        result = process(data)
      } catch (e: Exception) {
        e.printStackTrace()
        // When process throws, the callback is never called.
        return@launch
      }
      try {
        callback(Circus.gson.toJson(result))
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  @Throws(BridgeException::class)
  abstract suspend fun process(data: String): Any?
}
