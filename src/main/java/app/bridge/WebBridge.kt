/*
 * Declares what a page bridge offers its host: back handling, registering native handlers, calling
 * page handlers with raw or typed results, sending events and reloading.
 */
package app.bridge

import app.jsbridge.BridgeHandler
import com.calrenia.circus.PageInfo

/**
 * 网页或view与本地通信桥梁的基类
 */
interface WebBridge {
  val pageInfo: PageInfo

  fun canGoBack(): Boolean

  fun handleBack(): Boolean

  fun registerHandler(name: String, handler: BridgeHandler)

  fun callHandler(handlerName: String, data: Any? = null, callback: ((String) -> Unit)? = null)

  @Throws(BridgeException::class)
  suspend fun <T : Any, R : Any> callHandlerTyped(handlerName: String, data: T, type: Class<R>): R

  fun <T : Any> sendEvent(eventName: String, data: T)

  fun reload()
}
