package app.bridge

internal class TypedHandler<REQ>(
    val requestClass:Class<REQ>,
    val handler: suspend (REQ, CircusPage)->Unit
) : ApiHandler {

    /**
     * The data text is parsed into requestClass; the handler's result is dropped and an empty
     * string is returned.
     */
    override suspend fun handle(data: String, page: CircusPage): Any? {
        val request = JsonHelper.fromJson(data, requestClass)
        handler(request, page)
        return ""
    }
}
