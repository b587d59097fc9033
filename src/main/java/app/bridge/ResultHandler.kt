/*
 * Runs a suspend function on the page, ignores data, and returns its result as the answer.
 */
package app.bridge

internal class ResultHandler<RES>(val function: suspend (CircusPage)->RES):ApiHandler {
    override suspend fun handle(data: String, page: CircusPage): Any? {
        return function(page)
    }
}
