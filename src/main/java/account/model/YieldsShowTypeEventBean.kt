/*
 * Carries a display mode and two levels of selected positions.
 */
package account.model

data class YieldsShowTypeEventBean (
    var dilutedOrAdvantage :Int,  // 展示摊薄还是优势
    var selectPosition: Int,      // 第一层选中位置
    var selectChildPosition: Int, // 第二层选中位置
)
