/*
 * Turns a JSON call from the page into a Response by decoding an ApiRequest, picking a handler by
 * its type, running it and mapping each outcome to a code. Bad JSON gives -2, an unknown type
 * gives -3, a BridgeException gives its own code and any other exception gives -1. Cancellation is
 * rethrown instead of answered.
 */
package app.bridge

import kotlinx.coroutines.CancellationException

class BridgeRequestHandler(page: CircusPage) : AbstractBridgeHandler(page) {
    override suspend fun process(json: String): Any {
        val request: ApiRequest
        try {
            // Gson can return null instead of throwing, for example on empty input; the throw
            // sends that case to the same -2 reply.
            request = Circus.gson.fromJson(json, ApiRequest::class.java) ?: throw NullPointerException()
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Response(error = true, code = -2, msg = "Json deserialize failed.")
        }

        // The page's own handlers take precedence over the shared default registry
        @Suppress("INACCESSIBLE_TYPE")
        val handler: ApiHandler = page.context.resultCallbacks.handlers[request.type] ?: Circus.defaultApiRegistry.handlers[request.type]
        ?: return Response(apiNo = request.type, error = true, code = -3, msg = "Unknown api no:${request.type}.")
        return try {
            Response(
                    apiNo = request.type,
                    payload = handler.handle(request.payload.toString(), page) ?: ""
            )
        } catch (ex: BridgeException) {
            Response(apiNo = request.type, error = true, code = ex.code, msg = ex.message ?: "")
        } catch (ex: CancellationException) {
            // A cancelled page's call stops here instead of answering.
            throw ex
        } catch (ex: Exception) {
            ex.printStackTrace()
            Response(apiNo = request.type, error = true, code = -1, msg = "Unclassified error.")
        }
    }
}
