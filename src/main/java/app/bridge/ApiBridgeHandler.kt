/*
 * Forwards each raw bridge payload and its page to the wrapped ApiHandler.
 */
package app.bridge

class ApiBridgeHandler(private val handler: ApiHandler, page: CircusPage) :
    AbstractBridgeHandler(page) {
    @Throws(BridgeException::class)
    override suspend fun process(data: String): Any? = handler.handle(data, page)
}
