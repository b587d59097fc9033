/*
 * Turns an InformationInfo into a recommended-article row, passing its layoutType up to
 * InformationBaseItem as the view type.
 */
package app.information.data

data class InformationRecommendItem(
    val title: String,
    val source: String,
    val img: String,
    val url: String,
    val publishTime: String,
    val tagName: String,
    val itemType: Int
) : InformationBaseItem(itemType) {

    /**
     * tagName is filled from recommendLabel; the other fields copy across by matching name.
     */
    constructor(information: InformationInfo) : this(
        title = information.title,
        source = information.source,
        img = information.img,
        url = information.url,
        publishTime = information.publishTime,
        tagName = information.recommendLabel,
        itemType = information.layoutType
    )
}
