/*
 * Runs a suspend function on the page, ignores data, and always answers with an empty string.
 */
package app.bridge

internal class FunctionHandler(val function: suspend (CircusPage)->Unit): ApiHandler{
    override suspend fun handle(data: String, page: CircusPage): String {
        function(page)
        return ""
    }
}
