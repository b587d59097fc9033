package app.browse

/**
 * Codes are explicit strings, so reordering the constants keeps each code.
 */
enum class UserStatus(val code: String) {
    NO_REGISTER("1"),     // 未注册
    NO_ACCOUNT("2"),      // 注册未开户
    NO_LOGIN("3"),        // 注册开户未登录
    NORMAL("4");          // 注册开户已登录
}
