/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the endpoints the app calls, in the app's envelope {code, message, state, result}. Its state
 * (users, tokens, accounts, funds, news, settings, ...) is seeded from the files in stubs/server/seed/ and every answer
 * is computed from the request and that state. Each area of the app adds its endpoints in <Area>Routes.kt.
 * The image addresses it hands out are answered with bytes: /img/<name> with one placeholder (placeholder.png beside
 * this file), an uploaded file (an avatar) with the bytes it was uploaded with.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.util.UUID

/** An error answered inside the envelope with a non-zero code; 1004 is the token-invalid code. */
class ApiError(val code: Int, message: String) : RuntimeException(message)

class Call(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val json: JsonObject,
    val token: String?,
    val stub: BackendStub,
    /** The raw request body and its content type (multipart bodies are left unparsed). */
    val body: ByteArray = ByteArray(0),
    val contentType: String? = null
) {
    /** The user the request's token belongs to; a missing or expired token is answered with code 1004. */
    fun user(): JsonObject {
        val entry = token?.let { stub.data.getAsJsonObject("tokens").getAsJsonObject(it) }
        if (entry == null || entry.get("expires").asLong < System.currentTimeMillis()) {
            throw ApiError(TOKEN_INVALID, "token invalid")
        }
        return stub.userById(entry.get("uid").asString) ?: throw ApiError(TOKEN_INVALID, "token invalid")
    }

    /** The logged-in user or null for a guest (a guest request carries no valid token). */
    fun userOrNull(): JsonObject? = try { user() } catch (e: ApiError) { null }

    /** A parameter from the query string or the body. */
    fun param(name: String): String? =
        query[name] ?: json.get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    fun int(name: String, default: Int): Int = param(name)?.toIntOrNull() ?: default

    companion object {
        const val TOKEN_INVALID = 1004
    }
}

class BackendStub(private val seedDir: File = File("stubs/server/seed")) {

    val gson: Gson = GsonBuilder().serializeNulls().create()
    val data = JsonObject()
    private val routes = LinkedHashMap<String, (Call) -> Any?>()
    private var server: HttpServer? = null
    private val placeholder = File(seedDir.parentFile, "placeholder.png").readBytes()

    /** Uploaded files by the path of the address handed out for them; reset drops them. */
    val files = HashMap<String, ByteArray>()

    init {
        reset()
        // Each area registers its endpoints here.
        accountRoutes()
        mineRoutes()
        homeRoutes()
        launchRoutes()
        financeRoutes()
    }

    /** Puts the state back to the seed (tests call it before each run that changes state). */
    @Synchronized
    fun reset() {
        data.keySet().toList().forEach { data.remove(it) }
        seedDir.listFiles { f -> f.name.endsWith(".json") }.orEmpty().sortedBy { it.name }.forEach { file ->
            JsonParser.parseString(file.readText()).asJsonObject.entrySet().forEach { (k, v) -> data.add(k, v) }
        }
        if (!data.has("tokens")) data.add("tokens", JsonObject())
        if (!data.has("users")) data.add("users", com.google.gson.JsonArray())
        files.clear()
    }

    fun get(path: String, handler: (Call) -> Any?) { routes["GET " + norm(path)] = handler }
    fun post(path: String, handler: (Call) -> Any?) { routes["POST " + norm(path)] = handler }
    fun delete(path: String, handler: (Call) -> Any?) { routes["DELETE " + norm(path)] = handler }

    fun userById(uid: String): JsonObject? =
        data.getAsJsonArray("users").map { it.asJsonObject }.firstOrNull { it.get("uid").asString == uid }

    /** Issues a token for the user that stays valid for [ttlMillis]. */
    fun issueToken(uid: String, ttlMillis: Long = 24 * 3600 * 1000L): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        data.getAsJsonObject("tokens").add(token, JsonObject().apply {
            addProperty("uid", uid)
            addProperty("expires", System.currentTimeMillis() + ttlMillis)
        })
        return token
    }

    fun start(port: Int = DEFAULT_PORT): BackendStub {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        http.createContext("/") { exchange -> answer(exchange) }
        http.start()
        server = http
        return this
    }

    fun stop() { server?.stop(0); server = null }

    private fun norm(path: String) = "/" + path.trim('/')

    @Synchronized
    private fun answer(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = parseForm(uri.rawQuery)
        val body = exchange.requestBody.readBytes()
        val bodyText = body.toString(Charsets.UTF_8)
        val contentType = exchange.requestHeaders.getFirst("Content-Type")
        val json = when {
            bodyText.isBlank() || contentType?.startsWith("multipart/") == true -> JsonObject()
            bodyText.trimStart().startsWith("{") -> JsonParser.parseString(bodyText).asJsonObject
            else -> JsonObject().apply { parseForm(bodyText).forEach { (k, v) -> addProperty(k, v) } }
        }
        val auth = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val token = exchange.requestHeaders.getFirst("token") ?: auth
        val file = files[uri.path] ?: placeholder.takeIf { uri.path.startsWith("/img/") }
        if (exchange.requestMethod == "GET" && file != null) {
            exchange.responseHeaders.add("Content-Type", URLConnection.guessContentTypeFromName(uri.path) ?: "image/png")
            exchange.sendResponseHeaders(200, file.size.toLong())
            exchange.responseBody.use { it.write(file) }
            return
        }
        val handler = routes[exchange.requestMethod + " " + norm(uri.path)]
        val envelope = JsonObject()
        var status = 200
        if (handler == null) {
            status = 404
            envelope.addProperty("code", 404)
            envelope.addProperty("message", "no such endpoint: " + uri.path)
        } else {
            try {
                val result = handler(Call(exchange.requestMethod, uri.path, query, json, token, this, body, contentType))
                envelope.addProperty("code", 0)
                envelope.addProperty("message", "success")
                envelope.addProperty("state", "success")
                envelope.add("result", if (result == null || result == Unit) JsonNull.INSTANCE else gson.toJsonTree(result))
            } catch (e: ApiError) {
                envelope.addProperty("code", e.code)
                envelope.addProperty("message", e.message)
                envelope.addProperty("state", "fail")
                envelope.add("result", JsonNull.INSTANCE)
            }
        }
        val bytes = gson.toJson(envelope).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseForm(raw: String?): Map<String, String> =
        raw?.split("&")?.filter { it.isNotEmpty() }?.associate {
            val i = it.indexOf('=')
            if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
            else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
        } ?: emptyMap()

    companion object {
        /** The port the app's base URL setting points at. */
        const val DEFAULT_PORT = 18080

        private var running: BackendStub? = null

        /** One stand-in for the whole test JVM, started on first use. */
        @JvmStatic
        @Synchronized
        fun shared(): BackendStub = running ?: BackendStub().start().also { running = it }
    }
}
