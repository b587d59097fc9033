package app.bridge

class ApiBridgeHandler(private val handler: ApiHandler, page: CircusPage) :
    AbstractBridgeHandler(page) {
    @Throws(BridgeException::class)
    override suspend fun process(api: String): Any? = handler.handle(api, page)
}
