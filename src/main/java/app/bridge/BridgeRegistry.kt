/*
 * Registers bridge APIs by name. Plain actions and functions receive only the page. Typed variants
 * also receive the payload as an instance of the given class. registerHandler accepts a ready-made
 * ApiHandler.
 */
package app.bridge

interface BridgeRegistry {

    fun <RES> registerFunction(api: String, function: suspend (page: CircusPage) -> RES)

    fun registerAction(api: String, function: suspend (page: CircusPage) -> Unit)

    fun <REQ> registerTypedAction(api: String, clazz: Class<REQ>, function: suspend (data: REQ, page: CircusPage) -> Unit)

    fun registerHandler(api: String, handler: ApiHandler)

    fun <REQ, RES> registerTypedFunction(api: String, clazz: Class<REQ>, function: suspend (data: REQ, page: CircusPage) -> RES)
}
