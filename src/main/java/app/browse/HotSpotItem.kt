package app.browse

/**
 * 基金——热点页
 */
data class HotSpotItem(
        val name: String,
        val title: String,
        val url: String
) : BaseItem(ItemTypes.TYPE_1, "去看看")
