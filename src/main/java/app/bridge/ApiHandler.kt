package app.bridge

interface ApiHandler {

    @Throws(BridgeException::class)
    suspend fun handle(api: String, page: CircusPage): Any?

}
