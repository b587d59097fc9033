/*
 * Stand-in endpoints for the home, browse-records and information screens (part of the backend stand-in, see
 * BackendStub.kt). State lives under the seed key "home" (stubs/server/seed/home.json).
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun BackendStub.homeRoutes() {
    val home = { data.getAsJsonObject("home") }
    fun list(key: String): List<JsonObject> = home().getAsJsonArray(key).map { it.asJsonObject }
    fun JsonObject.str(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""
    // The user's watchlist, created empty on first use.
    fun watch(call: Call, kind: String): JsonArray {
        val lists = home().getAsJsonObject("watchlist")
        val uid = call.user().get("uid").asString
        val mine = lists.getAsJsonObject(uid) ?: JsonObject().also { lists.add(uid, it) }
        return mine.getAsJsonArray(kind) ?: JsonArray().also { mine.add(kind, it) }
    }
    fun JsonArray.toggle(id: String, add: Boolean) {
        val present = any { it.asString == id }
        if (add && !present) add(id)
        if (!add) removeAll { it.asString == id }
    }
    // Numbers sort by value, text (ccy) as text; bonds keep price/dayYield where funds keep nav/return1Day.
    fun sorted(items: List<JsonObject>, call: Call, names: Map<String, String> = emptyMap()): List<JsonObject> {
        val field = call.param("sortField").orEmpty().let { names[it] ?: it }
        if (field.isEmpty()) return items
        val byField = items.sortedWith(compareBy<JsonObject> { it.str(field).toDoubleOrNull() }.thenBy { it.str(field) })
        return if (call.param("sortDirection") == "1") byField.reversed() else byField
    }

    get("/v1/financial/home/all") { call ->
        val user = call.userOrNull()
        val all = home().getAsJsonObject("homeAll").deepCopy()
        // 1 not registered (guest), 2 registered without an account, 3 with an account
        all.addProperty("status", when {
            user == null -> "1"
            user.get("isOpenAccount")?.asBoolean != true -> "2"
            else -> "3"
        })
        val news = list("informations").sortedByDescending { it.str("publishTime") }.take(3)
        all.add("informationList", JsonArray().apply {
            news.forEach { n -> add(JsonObject().apply { listOf("title", "url", "img", "publishTime", "type").forEach { addProperty(it, n.str(it)) } }) }
        })
        all.add("noticeList", JsonArray().apply { list("notices").sortedByDescending { it.str("id").toIntOrNull() ?: 0 }.forEach { add(it) } })
        all
    }
    get("/v1/financial/banner") { call ->
        val banners = home().getAsJsonObject("banners").getAsJsonArray(call.param("category").orEmpty()) ?: JsonArray()
        mapOf("list" to banners.map { it.asJsonObject }.sortedBy { it.str("order").toIntOrNull() ?: 0 })
    }
    // The popup is offered until the user reports a tap or close on it.
    get("/v1/financial/activity/popup/info") { call ->
        val uid = call.user().get("uid").asString
        val seen = home().getAsJsonObject("popupSeen").getAsJsonArray(uid)
        list("popups").firstOrNull { p -> seen?.any { it.asString == p.str("tapId") } != true } ?: JsonObject()
    }
    post("/v1/financial/activity/popup") { call ->
        val uid = call.user().get("uid").asString
        val tapId = call.param("tapId") ?: throw ApiError(400, "tapId missing")
        val seen = home().getAsJsonObject("popupSeen")
        (seen.getAsJsonArray(uid) ?: JsonArray().also { seen.add(uid, it) }).add(tapId)
        null
    }
    get("/v1/otc/customer/selfFund") { call ->
        val ids = watch(call, "funds").map { it.asString }
        val funds = sorted(list("funds").filter { it.str("fundID") in ids }, call)
        val size = call.int("pageSize", 20)
        val page = funds.drop(call.int("pageNum", 0) * size).take(size)
        // total counts this page's funds: the watchlist stops asking once it is below the page size.
        mapOf("list" to page, "total" to page.size)
    }
    post("/v1/otc/customer/addSelfFund") { call ->
        val id = call.param("fundID") ?: throw ApiError(400, "fundID missing")
        if (list("funds").none { it.str("fundID") == id }) throw ApiError(404, "no such fund")
        watch(call, "funds").toggle(id, true)
        null
    }
    post("/v1/otc/customer/delSelfFund") { call ->
        watch(call, "funds").toggle(call.param("fundID") ?: throw ApiError(400, "fundID missing"), false)
        null
    }
    get("/v1/otc/customer/self-security") { call ->
        val ids = watch(call, "bonds").map { it.asString }
        mapOf("bondList" to sorted(list("bonds").filter { it.str("id") in ids }, call, mapOf("nav" to "price", "return1Day" to "dayYield")), "state" to "success")
    }
    post("/v1/otc/customer/self-security") { call ->
        val id = call.param("bondId") ?: throw ApiError(400, "bondId missing")
        if (list("bonds").none { it.str("id") == id }) throw ApiError(404, "no such bond")
        watch(call, "bonds").toggle(id, true)
        null
    }
    delete("/v1/otc/customer/self-security") { call ->
        watch(call, "bonds").toggle(call.param("bondId") ?: throw ApiError(400, "bondId missing"), false)
        null
    }
    // Point-school plates: filtered by type and plate, top items first, newest first; pageNum starts at 1.
    get("/v1/financial/informations") { call ->
        val items = list("informations")
            .filter { it.str("type") == call.param("type") && it.str("plate") == call.param("plate") }
            .sortedWith(compareByDescending<JsonObject> { it.str("isTop") == "1" }.thenByDescending { it.str("publishTime") })
        val size = call.int("pageSize", 20)
        mapOf("list" to items.drop((call.int("pageNum", 1) - 1) * size).take(size), "total" to items.size)
    }
    // Recommended news (the H5 news service's list): type "1" strip, type "0" list; page starts at 0.
    get("/h5/news/info/list") { call ->
        val items = list("news").filter { it.str("type") == call.param("type") }.sortedByDescending { it.str("publishTime") }
        val size = call.int("size", 20)
        val page = call.int("page", 0)
        mapOf("content" to items.drop(page * size).take(size), "total" to items.size, "page" to page, "size" to size,
            "totalPages" to (items.size + size - 1) / size)
    }
}
