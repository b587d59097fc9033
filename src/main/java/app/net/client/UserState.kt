/*
 * Maps user levels to string codes and back, falling back to GUEST for any code without a match.
 */
package app.net.client

enum class UserState(val code: String) {
    GUEST("0"),
    LEVEL1("1"),
    LEVEL2("2");

    companion object {

        private val valuesByCode = values().associateBy { it.code }

        fun fromCode(code: String): UserState {
            return valuesByCode[code] ?: GUEST
        }
    }
}
