/*
 * Integer item-type codes that item classes pass to their base constructors.
 */
package app.browse

/**
 * 基金——热点页的item类型
 */
object ItemTypes {
    const val TYPE_1 = 1
    const val TYPE_2 = 2
    const val TYPE_3 = 3
}
