/*
 * Stand-in for the app server's fund discovery endpoints: the fund categories with their tabs and subjects, and a
 * subject's funds (seed/finance.json "finance.categories", "finance.funds"; a subject lists its funds by fundIds).
 */
package stubs.server

fun BackendStub.financeRoutes() {
    val finance = { data.getAsJsonObject("finance") }

    get("/v1/otc/category/getFundCategory") { _ -> mapOf("objectList" to finance().getAsJsonArray("categories")) }

    get("/v1/otc/category/getFund") { call ->
        val category = finance().getAsJsonArray("categories").map { it.asJsonObject }
            .firstOrNull { it.get("id").asString == call.param("categoryId") } ?: throw ApiError(404, "no such category")
        val subject = category.getAsJsonArray("subpropertyList").flatMap { it.asJsonObject.getAsJsonArray("subjectList") }
            .map { it.asJsonObject }.firstOrNull { it.get("subID").asString == call.param("subId") }
            ?: throw ApiError(404, "no such subject")
        val funds = finance().getAsJsonArray("funds").map { it.asJsonObject }.associateBy { it.get("fundID").asString }
        mapOf("objectList" to subject.getAsJsonArray("fundIds").mapNotNull { funds[it.asString] })
    }
}
