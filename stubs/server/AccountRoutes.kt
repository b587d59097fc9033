/*
 * Stand-in for the app server's account endpoints (mobile login/logout, trade login steps 1-3 with SMS codes, bound
 * accounts, the user's language setting). State: seed/account.json ("users", "tradeAccounts", "smsCodes").
 * The trade password arrives RSA-encrypted with the app's public key; no private key exists here, so only its form
 * (Base64 of one 1024-bit block) is checked. The mobile login password is sent as typed and compared.
 */
package stubs.server

import com.google.gson.JsonObject
import java.util.Base64
import kotlin.random.Random

private const val SMS_TRIES = 3

fun BackendStub.accountRoutes() {
    post("/v1/financial/user/login") { call ->
        val user = data.getAsJsonArray("users").map { it.asJsonObject }.firstOrNull {
            it.get("mobile").asString == call.param("mobile") && it.get("gcode").asString == call.param("gcode")
        }
        if (user == null || user.get("password").asString != call.param("password")) throw ApiError(1001, "手机号或密码错误")
        val token = issueToken(user.get("uid").asString)
        val expires = data.getAsJsonObject("tokens").getAsJsonObject(token).get("expires").asString
        JsonObject().apply {
            add("user", JsonObject().apply {
                listOf("uid", "username", "gcode", "mobile", "avatar", "piUnion").forEach { add(it, user.get(it)) }
            })
            add("token", JsonObject().apply { addProperty("token", token); addProperty("expireTime", expires) })
            add("bindAccountList", user.get("bindAccountList"))
            add("piUnion", user.get("piUnion"))
        }
    }
    // The app clears its session before this call, so it usually comes without a token.
    post("/v1/financial/user/logout") { call ->
        call.token?.let { data.getAsJsonObject("tokens").remove(it) }
        null
    }
    get("/v1/financial/user/bindAccount") { call ->
        JsonObject().apply { add("bindAccountList", call.user().get("bindAccountList")) }
    }
    post("/v1/financial/user/account/accLoginStep1") { call ->
        val user = call.user()
        val account = tradeAccount(call.param("client_id"))
        val device = call.param("device_id").orEmpty()
        when {
            account == null || account.get("uid").asString != user.get("uid").asString -> step(2100, "交易账号不存在", false)
            account.get("locked").asBoolean -> step(2106, "账户已锁定", false)
            !isEncryptedPassword(call.param("password")) -> step(2107, "交易密码错误", false)
            account.get("pwdState").asString == "expired" -> step(2103, "交易密码已过期", false)
            !account.getAsJsonArray("trustedDevices").any { it.asString == device } -> step(2105, "需要短信验证", false).apply {
                addProperty("fund_account", account.get("fundAccount").asString)
                addProperty("client_id", account.get("clientId").asString)
                addProperty("mobiletel_encrypt", mask(account.get("mobile").asString))
                addProperty("sms_serialno", sendSms(account, device))
            }
            account.get("pwdState").asString == "expiring" ->
                step(2104, "交易密码即将过期", true).apply { addProperty("expiry_days", account.get("expiryDays").asString) }
            else -> step(2101, "登录成功", true)
        }
    }
    post("/v1/financial/user/account/getToken") { call ->
        call.user()
        val account = tradeAccount(call.param("client_id")) ?: throw ApiError(2100, "交易账号不存在")
        JsonObject().apply {
            addProperty("sms_serialno", sendSms(account, ""))
            addProperty("remain_times", SMS_TRIES)
        }
    }
    post("/v1/financial/user/account/accLoginStep2") { call ->
        call.user()
        val codes = data.getAsJsonObject("smsCodes")
        val serial = call.param("sms_serialno").orEmpty()
        val sms = codes.getAsJsonObject(serial)
        val account = tradeAccount(call.param("client_id"))
        when {
            sms == null || account == null || sms.get("clientId").asString != account.get("clientId").asString ->
                step(2024, "验证码已失效，请重新获取", false)
            sms.get("code").asString != call.param("token") -> {
                val remain = sms.get("remain").asInt - 1
                sms.addProperty("remain", remain)
                if (remain <= 0) {
                    codes.remove(serial)
                    account.addProperty("locked", true)
                }
                step(2023, "验证码错误", false).apply { addProperty("remain_times", remain) }
            }
            else -> {
                codes.remove(serial)
                when (account.get("pwdState").asString) {
                    "expired" -> step(2025, "交易密码已过期", false)
                    "expiring" -> step(2026, "交易密码即将过期", true).apply {
                        addProperty("expiry_days", account.get("expiryDays").asString)
                    }
                    else -> step(2027, "请绑定设备", true)
                }
            }
        }
    }
    post("/v1/financial/user/account/accLoginStep3") { call ->
        call.user()
        val account = tradeAccount(call.param("client_id")) ?: throw ApiError(2100, "交易账号不存在")
        if (account.get("pwdState").asString == "unset") {
            step(2110, "尚未设置交易密码", false)
        } else {
            account.getAsJsonArray("trustedDevices").add(call.param("device_id").orEmpty())
            step(2111, "设备绑定成功", true)
        }
    }
    post("/user/account/setting") { call ->
        call.userOrNull()?.addProperty("language", call.param("language"))
        null
    }
    get("/user/account/getUserSetting") { call ->
        JsonObject().apply { addProperty("language", call.userOrNull()?.get("language")?.asString ?: "simple") }
    }
}

private fun BackendStub.tradeAccount(clientId: String?): JsonObject? =
    data.getAsJsonArray("tradeAccounts").map { it.asJsonObject }.firstOrNull { it.get("clientId").asString == clientId }

/** Issues a new six-digit code for the account under a new serial number; the code stays in "smsCodes". */
private fun BackendStub.sendSms(account: JsonObject, device: String): String {
    val serial = "S" + Random.nextInt(100000, 999999)
    data.getAsJsonObject("smsCodes").add(serial, JsonObject().apply {
        addProperty("code", Random.nextInt(100000, 999999).toString())
        addProperty("clientId", account.get("clientId").asString)
        addProperty("deviceId", device)
        addProperty("remain", SMS_TRIES)
    })
    return serial
}

private fun step(code: Int, message: String, success: Boolean) = JsonObject().apply {
    addProperty("busi_code", code)
    addProperty("busi_message", message)
    addProperty("is_login_succ", success)
}

private fun mask(mobile: String) = mobile.take(3) + "****" + mobile.takeLast(4)

/** One RSA-1024 block, Base64 (the app's android.util.Base64.DEFAULT breaks lines). */
private fun isEncryptedPassword(password: String?): Boolean =
    try {
        Base64.getMimeDecoder().decode(password.orEmpty()).size == 128
    } catch (e: IllegalArgumentException) {
        false
    }
