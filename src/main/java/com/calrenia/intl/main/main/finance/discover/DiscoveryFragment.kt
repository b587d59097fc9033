/*
 * Shows a pull-to-refresh RecyclerView of fund discovery rows whose content lives in
 * DiscoveryViewModel. The first load and each pull call requestData, and the observers in
 * subscribeUI build the adapter, drive the refresh header and redraw single rows. The adapter
 * calls back through OnItemActionListener for expand, tab, section-tab and reload actions. Each
 * handler reads the row from discoveryViewModel.items, finds its category in fundCategories by id
 * and writes the selection or expand state there. Tab handlers then ask the view model to update,
 * and the result comes back through fundChangedLiveData to redraw the row and, for section tabs,
 * rebuild the inner tab strip.
 */
package com.calrenia.intl.main.main.finance.discover

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.calrenia.andbox.ValueEventObserver
import app.fund.model.FundCodes
import app.fund.model.FundCategoryItem as DiscoveryListItem
import app.fund.model.TabCategoryItem as DiscoveryListTabItem
import app.fund.model.FundSectionListItem as DiscoveryMultiItem
import app.fund.model.FundSectionItem as DiscoveryMultiTabItem
import app.fund.model.FundTabItem as DiscoveryRankTabItem
import app.common.util.logError
import com.calrenia.third.DataCollector
import com.jeremyliao.liveeventbus.LiveEventBus
import hk.com.dfzq.dfhqcf.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import kotlinx.android.synthetic.main.finance_view_pager_discovery_item_layout.*
import kotlinx.android.synthetic.main.finance_view_pager_discovery_item_layout.view.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class DiscoveryFragment : Fragment(), DiscoveryAdapter.OnItemActionListener {

    private val discoveryViewModel by viewModel<DiscoveryViewModel>()
    private val dataCollector by inject<DataCollector>()
    /**
     * Assigned only when itemsLiveData emits, so fundChangedLiveData events handled before the
     * first list emission would touch an uninitialised adapter.
     */
    private lateinit var mAdapter: DiscoveryAdapter

    private fun initView(view: View) {
        // The first load passes false; only a user pull passes true.
        discoveryViewModel.requestData(false)
        // Only pull-down refresh is used; there is no paging.
        view.refresh_layout.setEnableLoadMore(false)
        view.refresh_layout.setOnRefreshListener {
            discoveryViewModel.requestData(true)
        }
    }

    private fun subscribeUI(view: View) {
        // Each emission builds a new layout manager and adapter over discoveryViewModel.items
        // rather than the emitted value, which discards scroll and row state held by the old
        // adapter.
        discoveryViewModel.itemsLiveData.observe(viewLifecycleOwner, Observer { items ->
            discovery_recycler_view.layoutManager = LinearLayoutManager(requireActivity())
            mAdapter = DiscoveryAdapter(requireActivity(), discoveryViewModel.items, this)
            discovery_recycler_view.adapter = mAdapter
        })
        // Errors are only logged here; nothing is shown to the user from this observer.
        discoveryViewModel.exceptionLiveData.observe(viewLifecycleOwner, ValueEventObserver<Exception> {
            logError(it)
        })

        discoveryViewModel.refreshingLiveData.observe(viewLifecycleOwner, Observer { refreshing ->
            if (refreshing)
                // true shows the refresh animation and false ends it, so the header follows the
                // view model's loading flag rather than the gesture.
                refresh_layout.autoRefreshAnimationOnly()
            else
                refresh_layout.finishRefresh()
        })

        //开关改变
        discoveryViewModel.fundChangedLiveData.observe(viewLifecycleOwner, Observer { fundChanged ->
            discovery_recycler_view.post {
                // Posted so the redraw runs on a later main-thread pass instead of inside the
                // observer. Adapter positions are one past currentPosition, e.g. currentPosition 3
                // redraws adapter row 4.
                if (!fundChanged.multiChangedFlag) {//单个tab
                    mAdapter.notifyItemChanged(fundChanged.currentPosition + 1)
                } else {//多tab
                    //刷新
                    mAdapter.notifyItemChanged(fundChanged.currentPosition + 1)
                    // The inner tab strip is only rebuilt when the event carries a MagicIndicator;
                    // otherwise the row is just redrawn.
                    if (fundChanged.magicIndicator != null) {
                        //变换tab样式
                        var titles = arrayListOf<String>()
                        // One title per subject of the selected outer tab of category dataIndex,
                        // in subjectList order, so title position equals subject index.
                        discoveryViewModel.fundCategories[fundChanged.dataIndex].subpropertyList[fundChanged.outsideSelectedIndex].subjectList.forEach { item ->
                            titles.add(item.subName)
                        }
                        // A fresh navigator replaces the strip's old one each time, so titles
                        // always match the current outer tab.
                        var commonNavigator = CommonNavigator(requireContext())
                        var navigatorAdapter: CommonNavigatorAdapter = object : CommonNavigatorAdapter() {
                            override fun getCount(): Int {
                                return titles.size
                            }

                            // Each title is a CommonPagerTitleView wrapping
                            // simple_pager_title_layout; selection darkens the text and shows
                            // view_indicator, deselection greys the text and hides it.
                            override fun getTitleView(context: Context, position: Int): IPagerTitleView {
                                val titleView = CommonPagerTitleView(context)
                                val pagerTitleLayout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_layout, null)
                                val tvTitle = pagerTitleLayout.findViewById<View>(R.id.tv_title) as TextView
                                val viewIndicator = pagerTitleLayout.findViewById<View>(R.id.view_indicator)
                                tvTitle.setText(titles[position])
                                titleView.setContentView(pagerTitleLayout)
                                titleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
                                    }

                                    override fun onDeselected(index: Int, totalCount: Int) {
                                        tvTitle.setTextColor(context.resources.getColor(R.color.black_666666))
                                        viewIndicator.visibility = View.INVISIBLE
                                    }

                                    override fun onSelected(index: Int, totalCount: Int) {
                                        tvTitle.setTextColor(context.resources.getColor(R.color.black_333333))
                                        viewIndicator.visibility = View.VISIBLE
                                    }

                                    override fun onLeave(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
                                    }

                                })
                                // A tap moves the strip's selection itself, then applies it to the
                                // data through onMultiTabChange. The outer index is read from the
                                // category at tap time rather than taken from this event.
                                titleView.setOnClickListener {
                                    fundChanged.magicIndicator!!.onPageSelected(position)
                                    fundChanged.magicIndicator.onPageScrolled(position, 0f, 0)

                                    onMultiTabChange(fundChanged.currentPosition, discoveryViewModel.fundCategories[fundChanged.dataIndex].outsideSelectedIndex, position)
                                }

                                return titleView
                            }

                            // No sliding indicator is drawn; selection is shown only by the
                            // per-title view_indicator.
                            override fun getIndicator(context: Context): IPagerIndicator? {
                                return null
                            }

                        }
                        commonNavigator.setAdapter(navigatorAdapter)
                        fundChanged.magicIndicator!!.navigator = commonNavigator
                        // Deferred so the restored inner selection is applied after the new
                        // navigator has been attached.
                        fundChanged.magicIndicator.post {
                            fundChanged.magicIndicator.onPageSelected(fundChanged.insideSelectedIndex)
                            fundChanged.magicIndicator.onPageScrolled(fundChanged.insideSelectedIndex, 0f, 0)
                        }
                    }
                }
            }
        })
        // On a language change the existing rows are redrawn at once and data is then reloaded as
        // a non-refresh load. The cast expects the adapter set by itemsLiveData.
        LiveEventBus.get<Any>("languageChangeMain").observe(viewLifecycleOwner, Observer {
            var adapter = discovery_recycler_view.adapter
            (adapter as DiscoveryAdapter).notifyDataSetChanged()

            discoveryViewModel.requestData(false)
        })
    }


    /**
     * Only CATEGORY_LIST rows are handled; other types are ignored. The flag is stored on both the
     * row and the subject under the first subproperty's selected inner tab, so it can be read back
     * after a tab switch.
     */
    override fun onIsExpandChange(currentPosition: Int, isExpand: Boolean) {
        var item = discoveryViewModel.items[currentPosition]

        when (item.typeCode) {
            FundCodes.CATEGORY_LIST -> {
                val categoryId = (item as DiscoveryListItem).categoryId
                item.expanded = isExpand
                //修改数据
                discoveryViewModel.fundCategories.forEachIndexed { index, fundCategory ->
                    if (fundCategory.id == categoryId) {
                        val insideSelectedIndex = discoveryViewModel.fundCategories[index].subpropertyList[0].selectedTabIndex//内部tab当前位置
                        discoveryViewModel.fundCategories[index].subpropertyList[0].subjectList[insideSelectedIndex].isExpand = isExpand//内部tab当前位置展开
                        // forEachIndexed is inline, so this return leaves the whole method: only
                        // the first category with a matching id is updated.
                        return
                    }
                }

            }
        }
    }

    /**
     * Same as onIsExpandChange but for SECTION_LIST rows, whose subject is chosen by both the
     * outer and the inner tab selection.
     */
    override fun onMultiIsExpandChange(currentPosition: Int, isExpand: Boolean) {
        var item = discoveryViewModel.items[currentPosition]

        when (item.typeCode) {
            FundCodes.SECTION_LIST -> {
                val categoryId = (item as DiscoveryMultiItem).categoryId
                item.expanded = isExpand
                //修改数据
                discoveryViewModel.fundCategories.forEachIndexed { index, fundCategory ->
                    if (fundCategory.id == categoryId) {
                        var outsideSelectedIndex = discoveryViewModel.fundCategories[index].outsideSelectedIndex//外部tab
                        // E.g. outsideSelectedIndex 2 with subpropertyList[2].selectedTabIndex 1
                        // sets isExpand on subjectList[1] of subpropertyList[2].
                        var insideSelectedIndex = discoveryViewModel.fundCategories[index].subpropertyList[outsideSelectedIndex].selectedTabIndex//内部tab
                        discoveryViewModel.fundCategories[index].subpropertyList[outsideSelectedIndex].subjectList[insideSelectedIndex].isExpand = isExpand//内部tab展开
                        return
                    }
                }

            }
        }
    }

    /**
     * Reloads as a first load, not as a pull refresh.
     */
    override fun errorReload() {
        discoveryViewModel.requestData(false)
    }

    /**
     * Only SECTION_TABS rows are handled. rootSelectedIndex picks the outer tab whose inner
     * selection is stored before the view model updates the row.
     */
    override fun onMultiTabChange(currentPosition: Int, rootSelectedIndex: Int, selectedIndex: Int) {

        val item = discoveryViewModel.items[currentPosition]

        when (item.typeCode) {

            FundCodes.SECTION_TABS -> {
                val categoryId = (item as DiscoveryMultiTabItem).categoryId

                //修改数据
                discoveryViewModel.fundCategories.forEachIndexed { index, fundCategory ->
                    if (fundCategory.id == categoryId) {
                        discoveryViewModel.fundCategories[index].subpropertyList[rootSelectedIndex].selectedTabIndex = selectedIndex
                        // Passes no indicator, unlike onMultiRootTabChange, so the fundChanged
                        // observer only rebuilds a strip when the event carries one.
                        discoveryViewModel.updateMultiTab(discoveryViewModel.fundCategories[index], index, currentPosition, rootSelectedIndex, selectedIndex, null)
                        return
                    }
                }
            }
        }
    }

    /**
     * CATEGORY_TABS and RANK_TABS rows are treated alike: both keep their single tab row in
     * subpropertyList[0].
     */
    override fun onTabChange(currentPosition: Int, selectedIndex: Int) {
        val item = discoveryViewModel.items[currentPosition]

        when (item.typeCode) {
            FundCodes.CATEGORY_TABS -> {
                val categoryId = (item as DiscoveryListTabItem).categoryId

                //修改数据
                discoveryViewModel.fundCategories.forEachIndexed { index, fundCategory ->
                    if (fundCategory.id == categoryId) {
                        discoveryViewModel.fundCategories[index].subpropertyList[0].selectedTabIndex = selectedIndex
                        discoveryViewModel.updateTab(discoveryViewModel.fundCategories[index], index, currentPosition, selectedIndex)
                        return
                    }
                }
            }

            FundCodes.RANK_TABS -> {
                val categoryId = (item as DiscoveryRankTabItem).categoryId

                //修改数据
                discoveryViewModel.fundCategories.forEachIndexed { index, fundCategory ->
                    if (fundCategory.id == categoryId) {
                        discoveryViewModel.fundCategories[index].subpropertyList[0].selectedTabIndex = selectedIndex
                        discoveryViewModel.updateTab(discoveryViewModel.fundCategories[index], index, currentPosition, selectedIndex)
                        return
                    }
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initView runs before subscribeUI, so the first requestData call starts before the
        // observers are registered; LiveData still delivers the latest value once the view
        // lifecycle is started.
        val view = inflater.inflate(R.layout.finance_view_pager_discovery_item_layout, container, false)
        initView(view)
        subscribeUI(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Switching the outer tab of a SECTION_TABS row restores that tab's own previously chosen
     * inner tab.
     */
    override fun onMultiRootTabChange(currentPosition: Int, outsideSelectedIndex: Int, magicIndicator: MagicIndicator) {

        val item = discoveryViewModel.items[currentPosition]

        when (item.typeCode) {

            FundCodes.SECTION_TABS -> {
                val categoryId = (item as DiscoveryMultiTabItem).categoryId

                //修改数据
                discoveryViewModel.fundCategories.forEachIndexed { index, fundCategory ->
                    if (fundCategory.id == categoryId) {
                        discoveryViewModel.fundCategories[index].outsideSelectedIndex = outsideSelectedIndex//外部tab
                        // E.g. choosing outer tab 1 whose subpropertyList[1].selectedTabIndex is 3
                        // calls updateMultiTab with 1 and 3, along with the strip to rebuild.
                        var insideSelectedIndex = discoveryViewModel.fundCategories[index].subpropertyList[outsideSelectedIndex].selectedTabIndex//内部tab
                        discoveryViewModel.updateMultiTab(discoveryViewModel.fundCategories[index], index, currentPosition, outsideSelectedIndex, insideSelectedIndex, magicIndicator)
                        return
                    }
                }


            }
        }
    }

}
