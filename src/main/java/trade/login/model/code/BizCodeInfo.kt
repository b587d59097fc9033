/*
 * Plain holder for a business code, its name and its display code, all required.
 */
package trade.login.model.code

class BizCodeInfo(
    val code: String,
    val name: String,
    val showCode: String
)
