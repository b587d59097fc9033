/*
 * Deserializes JSON with the shared Circus.gson instance; a null result or any parse exception
 * becomes BridgeException code -2.
 */
package app.bridge

object JsonHelper {
    @JvmStatic
    @Throws(BridgeException::class)
    fun <T> fromJson(data: String, clazz: Class<T>): T {
        try {
            val result = Circus.gson.fromJson(data, clazz)
            return result ?: throw NullPointerException()
        } catch (e: Exception) {
            e.printStackTrace()
            throw BridgeException(-2, "Json deserialize failed.", e)
        }
    }
}
