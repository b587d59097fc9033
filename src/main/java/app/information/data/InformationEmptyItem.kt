/*
 * Empty-state row with type code 2; all instances are equal and share one hash.
 */
package app.information.data

class InformationEmptyItem :
    InformationBaseItem(2) {
    override fun equals(other: Any?): Boolean {
        return other is InformationEmptyItem
    }

    override fun hashCode(): Int {
        return InformationEmptyItem::class.java.hashCode()
    }
}
