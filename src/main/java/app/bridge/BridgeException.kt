/*
 * Exception carrying a numeric code that becomes the response's error code.
 */
package app.bridge

class BridgeException(
        val code: Int,
        message: String,
        cause: Throwable? = null
): Exception(message, cause)
