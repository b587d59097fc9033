/*
 * Parses data into requestClass with JsonHelper, then returns whatever the handler gives for that
 * request and page.
 */
package app.bridge

internal class TypedResultHandler<REQ, RES>(
    val requestClass:Class<REQ>,
    val handler: suspend (REQ, CircusPage)->RES
): ApiHandler{

    override suspend fun handle(data: String, page: CircusPage): Any? {
        val request = JsonHelper.fromJson(data, requestClass)
        return handler(request, page)
    }
}
