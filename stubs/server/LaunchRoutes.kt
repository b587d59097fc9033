/*
 * Stand-in for the app server's launch endpoints: server time, startup images (seed/launch.json "launch.startup",
 * each with a time window) and the privacy agreement, which is recorded in "launch.agreements".
 */
package stubs.server

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date

fun BackendStub.launchRoutes() {
    val launch = { data.getAsJsonObject("launch") }

    // yyyyMMddHHmmss: every time has the same width, so the app may compare them as strings.
    get("/common/getSysTime") { _ -> mapOf("sysTime" to SimpleDateFormat("yyyyMMddHHmmss").format(Date())) }

    get("/banner/getStartup") { call ->
        val app = call.param("app") ?: throw ApiError(400, "app missing")
        mapOf("list" to launch().getAsJsonArray("startup").filter { it.asJsonObject.get("app").asString == app })
    }

    post("/v1/financial/user/agreement") { call ->
        val device = call.param("deviceIdentity")
        val types = call.param("type")?.split(",").orEmpty()
        if (device.isNullOrBlank() || !types.containsAll(listOf("service", "privacy", "riskDisclosure", "disclaimer"))) {
            throw ApiError(400, "agreement incomplete")
        }
        val agreements = launch().getAsJsonArray("agreements")
        agreements.add(JsonObject().apply {
            listOf("deviceIdentity", "type", "client", "version", "brand", "osVersion", "app").forEach { addProperty(it, call.param(it)) }
        })
        "agreement-" + agreements.size()
    }
}
