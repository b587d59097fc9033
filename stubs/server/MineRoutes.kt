/*
 * Stand-in for the app server's "mine" endpoints: the user's profile and its review state, profile and avatar updates,
 * the recommended products and, per bound trade account, the holdings page, the fund info and the in-transit sum.
 * State: "users" (seed/account.json) and "mine" (seed/mine.json: "choice" products, "accounts" by account number).
 * Edits go into the user's "userReview" as pending; while a review is pending the profile is not editable.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal

fun BackendStub.mineRoutes() {
    val mine = { data.getAsJsonObject("mine") }
    fun userInfo(call: Call) = call.user().deepCopy().apply { remove("password"); remove("language") }
    // An account answers only to the user it is bound to.
    fun account(call: Call, no: String?): JsonObject {
        val user = call.user()
        if (user.getAsJsonArray("bindAccountList").none { it.asJsonObject.get("account").asString == no }) {
            throw ApiError(3001, "账户不存在")
        }
        return mine().getAsJsonObject("accounts").getAsJsonObject(no) ?: throw ApiError(3001, "账户不存在")
    }
    fun sum(list: JsonArray, key: String) =
        list.fold(BigDecimal.ZERO) { acc, e -> acc + (e.asJsonObject.get(key)?.asString?.toBigDecimalOrNull() ?: BigDecimal.ZERO) }
    fun money(key: String, acc: JsonObject) = acc.get(key)?.asString?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    get("/v1/financial/user/info") { call -> userInfo(call) }
    get("/v1/financial/user/info/self") { call -> userInfo(call) }
    post("/v1/financial/user/update") { call ->
        val user = call.user()
        if (!user.get("isEditInfo").asBoolean) throw ApiError(3002, "资料审核中，暂不能修改")
        val review = user.getAsJsonObject("userReview")
        listOf("username", "sex", "profile").forEach { key -> call.param(key)?.let { review.addProperty(key, it) } }
        // A multipart avatar part is kept, its bytes served at the reviewed avatar's address.
        val boundary = call.contentType.orEmpty().substringAfter("boundary=", "").trim('"')
        val body = String(call.body, Charsets.ISO_8859_1)
        if (boundary.isNotEmpty()) Regex("name=\"avatar\"; filename=\"([^\"]+)\"[^\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n")
            .find(body)?.let {
            val path = "/avatar/" + it.groupValues[1]
            files[path] = body.substring(it.range.last + 1, body.indexOf("\r\n--$boundary", it.range.last + 1)).toByteArray(Charsets.ISO_8859_1)
            review.addProperty("avatar", "http://127.0.0.1:${BackendStub.DEFAULT_PORT}$path")
        }
        review.addProperty("status", "pending")
        review.addProperty("rejReadStatus", "")
        user.addProperty("isEditInfo", false)
        "success"
    }
    get("/v1/otc/prd/choice") { _ -> JsonObject().apply { add("list", mine().getAsJsonArray("choice")) } }
    post("/v1/financial/user/account/fundInfo") { call ->
        val acc = account(call, call.param("account"))
        JsonObject().apply {
            // An account without an IPO application lists none.
            add("list", JsonArray().apply {
                if (acc.has("ipo_applying_balance")) add(JsonObject().apply { addProperty("ipo_applying_balance", money("ipo_applying_balance", acc).toPlainString()) })
            })
        }
    }
    // Money in transit: the funds' amounts not yet cleared.
    post("/v1/financial/user/account/fundInfoSumForAPP") { call ->
        val acc = account(call, call.param("account"))
        JsonObject().apply { addProperty("fund_uncome_total", sum(acc.getAsJsonArray("fundList"), "unclearAmt").toPlainString()) }
    }
    get("/v1/otc/customer/my/homePage") { call ->
        val acc = account(call, call.param("acctNO"))
        val funds = acc.getAsJsonArray("fundList")
        val stocks = acc.getAsJsonArray("stkList")
        val bonds = acc.getAsJsonArray("bondList")
        val fundAsset = sum(funds, "market_vale")
        val cash = money("enable_balance", acc)
        val asset = fundAsset + sum(stocks, "market_value") + sum(bonds, "currentAmount") + cash
        JsonObject().apply {
            add("fundList", funds)
            add("stkList", stocks)
            add("bondList", bonds)
            add("fundAsset", JsonObject().apply {
                addProperty("asset", asset.setScale(2).toPlainString())
                addProperty("fund_asset", fundAsset.setScale(2).toPlainString())
                addProperty("incomeValue", acc.get("incomeValue").asString)
                addProperty("initDate", acc.get("initDate").asString)
                addProperty("enable_balance", cash.setScale(2).toPlainString())
                addProperty("gf_fetch_balance_t", acc.get("gf_fetch_balance_t").asString)
            })
            addProperty("riskExpireFlag", acc.get("riskExpireFlag").asString)
            addProperty("hasEnableBalance", cash.signum() > 0)
            addProperty("hasPositions", funds.size() + stocks.size() + bonds.size() > 0)
            addProperty("acctType", acc.get("acctType").asString)
        }
    }
}
