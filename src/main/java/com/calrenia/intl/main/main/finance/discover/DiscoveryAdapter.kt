/*
 * Binds a mixed list of discovery rows into a RecyclerView, choosing a layout by each row's type
 * code and binding by its model class. Tab, expand and reload interactions become
 * OnItemActionListener calls, which carry the holder's adapter position so the owner can update
 * items and notify. The items list is held by reference, not copied, so the owner's changes appear
 * on the next bind. Nested fund lists and tab views are rebuilt on every bind.
 */
package com.calrenia.intl.main.main.finance.discover

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Tracker
import app.browse.ViewState
import app.fund.model.DiscoveryLoadItem
import app.fund.model.FinanceBannerList
import app.fund.model.FundCategoryItem
import app.fund.model.FundCodes
import app.fund.model.FundSectionListItem
import app.fund.model.FundSectionItem
import app.fund.model.FundTabItem
import app.fund.model.FundTitleItem
import app.fund.model.ItemBase
import app.fund.model.SubjectCategory
import app.fund.model.TabCategoryItem
import cn.bingoogolapple.bgabanner.BGABanner
import com.angcyo.tablayout.DslTabLayout
import com.calrenia.intl.R
import kotlin.jvm.internal.Ref
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The rows of the discovery page (see DiscoveryViewModel); tab, expand and reload actions go to the listener.
 */
class DiscoveryAdapter(
    private val activity: Activity,
    private val items: MutableList<ItemBase>,
    private val listener: OnItemActionListener
) : RecyclerView.Adapter<DiscoveryAdapter.ViewHolder>(), KoinComponent {

    /**
     * Positions are adapter positions of the row that raised the action. The owner relies on that
     * row's fund list being the next row.
     */
    interface OnItemActionListener {
        fun onIsExpandChange(currentPosition: Int, isExpand: Boolean)
        fun onMultiIsExpandChange(currentPosition: Int, isExpand: Boolean)
        fun errorReload()
        fun onMultiTabChange(currentPosition: Int, rootSelectedIndex: Int, selectedIndex: Int)
        fun onTabChange(currentPosition: Int, selectedIndex: Int)
        fun onMultiRootTabChange(currentPosition: Int, outsideSelectedIndex: Int, magicIndicator: MagicIndicator)
    }

    /**
     * discoveryAdapter gives code that holds only a holder, such as the click and tab helpers
     * built with it, a way back to this adapter.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val discoveryAdapter = this@DiscoveryAdapter
    }

    companion object {
        /**
         * Exposes the private listener to code outside the adapter that has an adapter reference.
         */
        fun listener(adapter: DiscoveryAdapter) = adapter.listener
    }

    /**
     * Resolved lazily from Koin on first access, which happens when a banner row is bound.
     */
    private val tracker: Tracker by inject()

    override fun getItemCount() = items.size

    /**
     * The row's typeCode is the view type, so onCreateViewHolder receives FundCodes values.
     */
    override fun getItemViewType(position: Int) = items[position].typeCode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(activity).inflate(
            when (viewType) {
                // Section and category lists share one layout, as do category and rank tabs. Any
                // other code gets the load layout.
                FundCodes.BANNER_LIST -> R.layout.finance_discovery_hot_spot_item
                FundCodes.SECTION_LIST, FundCodes.CATEGORY_LIST -> R.layout.finance_discovery_fund_list_item
                FundCodes.FUND_CAROUSEL -> R.layout.finance_discovery_fund_banner_item
                FundCodes.SECTION_TABS -> R.layout.finance_discovery_section_item
                FundCodes.CATEGORY_TABS, FundCodes.RANK_TABS -> R.layout.finance_discovery_tab_item
                else -> R.layout.finance_discovery_load_item
            }, parent, false
        )
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        // Binding goes by model class. Each class's typeCode must map to the layout whose views it
        // looks up.
        when (val item = items[position]) {
            is FinanceBannerList -> itemView.findViewById<RecyclerView>(R.id.rv_hot_spot).adapter =
                FinanceHotSpotAdapter(tracker).apply { submitList(item.list) }
            is FundCategoryItem -> DiscoveryListItemAdapter(item.dataList, item.fundExplain).let {
                // The expanded state comes from the model, so a rebind after an expand change
                // shows it correctly.
                bindFunds(itemView, it, item.expanded, CategoryLookMoreClickListener(itemView, it, holder, item))
            }
            is FundSectionListItem -> DiscoveryMultiChildItemAdapter(item.dataList, item.fundExplain).let {
                bindFunds(itemView, it, item.expanded, ChildLookMoreClickListener(itemView, it, holder, item))
            }
            is FundTitleItem -> itemView.findViewById<BGABanner>(R.id.banner_fund).apply {
                // Carousel pages use the fund item layout and are filled by FundBannerBinder for
                // this row.
                setAdapter(FundBannerBinder(itemView, item))
                setData(R.layout.finance_discovery_fund_item, item.dataList, null)
            }
            is FundSectionItem -> {
                bindTitle(itemView, item.itemTitle, item.itemSubTitle)
                // This flag is shared by reference with TabSelectionHandler. It reads true while
                // the tabs are built and the saved outer selection is applied, and false from then
                // on.
                val tabState = Ref.BooleanRef().apply { element = true }
                tabs(itemView, item.subpropertyList.map { it.subproperty }).apply {
                    configTabLayoutConfig(TabSelectionHandler(itemView, tabState, holder, item))
                    setCurrentItem(item.selectedIndex)
                }
                tabState.element = false
                // The inner titles come from the selected outer tab; for example, selectedIndex 1
                // shows subpropertyList[1]'s subjects. An index outside the list throws here.
                val outer = item.subpropertyList[item.selectedIndex]
                // The titles reach SectionTabAdapter through this reference, not as a copy.
                val tabRef = Ref.ObjectRef<List<String>>().apply { element = outer.subjectList.map { it.subName } }
                itemView.findViewById<MagicIndicator>(R.id.child_magic_indicator).apply {
                    navigator = CommonNavigator(activity).apply { setAdapter(SectionTabAdapter(itemView, tabRef, holder, item)) }
                    // Moves the indicator to the saved inner tab of that outer tab.
                    onPageSelected(outer.selectedTabIndex)
                }
            }
            is TabCategoryItem -> bindTabs(holder, item.itemTitle, item.itemSubTitle, item.tabList, item.selectedIndex)
            is FundTabItem -> bindTabs(holder, item.itemTitle, item.itemSubTitle, item.tabList, item.selectedIndex)
            is DiscoveryLoadItem -> itemView.findViewById<TextView>(R.id.tv_load_state).apply {
                // Only the error state reloads on tap. Tapping the loading row does nothing.
                val failed = item.loadState == ViewState.ERROR
                setText(if (failed) R.string.discovery_load_failed else R.string.discovery_loading)
                setOnClickListener { if (failed) listener.errorReload() }
            }
            else -> {}
        }
    }

    private fun bindTitle(itemView: View, title: String, subTitle: String) {
        itemView.findViewById<TextView>(R.id.tv_section_title).text = title
        itemView.findViewById<TextView>(R.id.tv_section_subtitle).text = subTitle
    }

    /**
     * Tab views are cleared and re-inflated on each bind, because a recycled holder may still
     * carry another row's titles.
     */
    private fun tabs(itemView: View, titles: List<String>) = itemView.findViewById<DslTabLayout>(R.id.dsl_tab_layout).apply {
        removeAllViews()
        titles.forEach { title ->
            addView(LayoutInflater.from(activity).inflate(R.layout.finance_discovery_tab_text, this, false).also {
                (it as TextView).text = title
            })
        }
    }

    /**
     * Shared by category tab rows and rank tab rows; both report through onTabChange.
     */
    private fun bindTabs(holder: ViewHolder, title: String, subTitle: String, tabList: List<SubjectCategory>, selected: Int) {
        bindTitle(holder.itemView, title, subTitle)
        tabs(holder.itemView, tabList.map { it.subName }).apply {
            // The saved selection is applied before the new callback is installed.
            setCurrentItem(selected, false)
            configTabLayoutConfig {
                // Reselecting the current tab is ignored. list[0] is the first selected index,
                // sent with the row's current adapter position.
                onSelectIndexChange = { _, list, reselect, _ -> if (!reselect) listener.onTabChange(holder.adapterPosition, list[0]) }
            }
        }
    }

    /**
     * Also receives DiscoveryMultiChildItemAdapter, which is a DiscoveryListItemAdapter.
     */
    private fun bindFunds(itemView: View, adapter: DiscoveryListItemAdapter, expanded: Boolean, lookMore: View.OnClickListener) {
        // Set before the adapter is attached, so the first layout already uses the right item
        // count.
        adapter.isExpanded = expanded
        itemView.findViewById<RecyclerView>(R.id.rv_funds).adapter = adapter
        itemView.findViewById<View>(R.id.ll_look_more).apply {
            // "Look more" is hidden when every fund already shows collapsed, that is, three or
            // fewer.
            visibility = if (adapter.canExpand()) View.VISIBLE else View.GONE
            setOnClickListener(lookMore)
        }
        // Expanded rows show "put away" with an up arrow; collapsed rows show "see more" with a
        // down arrow.
        itemView.findViewById<TextView>(R.id.tv_look_more)
            .setText(if (expanded) R.string.discovery_put_away else R.string.discovery_see_more)
        itemView.findViewById<ImageView>(R.id.iv_look_more)
            .setImageResource(if (expanded) R.drawable.ic_arrow_up_grey else R.drawable.ic_arrow_down_grey)
    }
}
