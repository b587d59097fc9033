/*
 * One bridge API: turns a raw payload string and its page into a result.
 */
package app.bridge

interface ApiHandler {

    @Throws(BridgeException::class)
    suspend fun handle(data: String, page: CircusPage): Any?

}
