package app.information.data

data class InformationRecommendItem(
    val title: String,
    val source: String,
    val img: String,
    val url: String,
    val publishTime: String,
    val tagName: String,
    val type: Int
) : InformationBaseItem(type) {

    /**
     * Built from InformationInfo rather than Information. Its layoutType becomes type, which
     * InformationBaseItem also receives.
     */
    constructor(information: InformationInfo) : this(
        title = information.headline,
        source = information.sourceName,
        img = information.imgUrl,
        url = information.link,
        publishTime = information.publishDate,
        tagName = information.recommendLabel,
        type = information.layoutType
    )
}
