package app.browse

/**
 * 基金——热点页
 */
data class InformationNewsItem(
        val informationList: List<SelectedInformationItem>
) : ListItem(14)
