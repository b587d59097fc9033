/*
 * Banner entry with type code 10 that keeps just a title, an image and a link.
 */
package app.information.data

data class InformationBannerItem(
    val title: String,
    val img: String,
    val url: String
): InformationBaseItem(10) {

    /**
     * Builds one from an InformationInfo and drops its source, time and tags.
     */
    constructor(information: InformationInfo) : this(information.title, information.img, information.url)

    override fun toString(): String {
        return "InformationGeLongHuiItem(title=$title, img=$img, url=$url)"
    }

}
