package app.information.data

data class InformationPointSchoolItem(
    val title: String,
    val publishTime: String,
    val url: String,
    val lable: String = "",
    val img: String = "",
    val plate: String = "",
    val isTop: String = "",
    val type: String = "",
    val itemType: Int
) : InformationBaseItem(itemType) {

    /**
     * Maps a parsed Information into this item. Its layoutType becomes itemType, which is also
     * passed on to InformationBaseItem.
     */
    constructor(information: Information) : this(
        title = information.headline,
        publishTime = information.publishDate,
        url = information.link,
        lable = information.labelText,
        img = information.imgUrl,
        plate = information.plateName,
        isTop = information.topFlag,
        type = information.category,
        itemType = information.layoutType
    )
}
