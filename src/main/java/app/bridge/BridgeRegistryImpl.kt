/*
 * Keeps every registered API in one map from name to ApiHandler, wrapping each kind of callback in
 * its matching handler type.
 */
package app.bridge

class BridgeRegistryImpl : BridgeRegistry {

    /**
     * This is the dispatch table. Registering a name that already exists replaces the earlier
     * handler, so the last registration wins.
     */
    val handlers = mutableMapOf<String, ApiHandler>()

    override fun <RES> registerFunction(api: String, function: suspend (page: CircusPage) -> RES) {
        handlers[api] = ResultHandler(function)
    }

    override fun <REQ> registerTypedAction(api: String, clazz: Class<REQ>, function: suspend (data: REQ, page: CircusPage) -> Unit) {
        handlers[api] = TypedHandler(clazz, function)
    }

    override fun registerAction(api: String, function: suspend (page: CircusPage) -> Unit) {
        handlers[api] = FunctionHandler(function)
    }

    override fun registerHandler(api: String, handler: ApiHandler) {
        handlers[api] = handler
    }

    override fun <REQ, RES> registerTypedFunction(api: String, clazz: Class<REQ>, function: suspend (data: REQ, page: CircusPage) -> RES) {
        handlers[api] = TypedResultHandler(clazz, function)
    }

}
