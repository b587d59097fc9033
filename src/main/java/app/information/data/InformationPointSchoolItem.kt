/*
 * Turns an Information record into a list row whose view type, taken from the record's layoutType,
 * is handed up to InformationBaseItem.
 */
package app.information.data

/**
 * Optional text fields default to empty strings when the row is built directly rather than from an
 * Information.
 */
data class InformationPointSchoolItem(
    val title: String,
    val publishTime: String,
    val url: String,
    val lable: String = "",
    val img: String = "",
    val plate: String = "",
    val isTop: String = "",
    val category: String = "",
    val itemType: Int
) : InformationBaseItem(itemType) {

    /**
     * Copies each field by matching name, except category, which is filled from the record's type.
     */
    constructor(information: Information) : this(
        title = information.title,
        publishTime = information.publishTime,
        url = information.url,
        lable = information.lable,
        img = information.img,
        plate = information.plate,
        isTop = information.isTop,
        category = information.type,
        itemType = information.layoutType
    )
}
