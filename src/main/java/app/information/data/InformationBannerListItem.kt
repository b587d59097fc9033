/*
 * One row with type code 1 holding banner entries; equality and hash follow only the list
 * contents.
 */
package app.information.data

class InformationBannerListItem(
    val list: List<InformationBannerItem>
): InformationBaseItem(1) {
    override fun equals(other: Any?): Boolean {
        return other is InformationBannerListItem && list == other.list
    }

    override fun hashCode(): Int {
        return list.hashCode()
    }
}
