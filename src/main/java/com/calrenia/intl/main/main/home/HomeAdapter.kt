/*
 * Renders the home screen feed as one RecyclerView list. Each item's viewType picks the row
 * layout, and the item's Kotlin class picks how the row is filled. Lists submitted to the
 * ListAdapter are diffed by HomeItemDiffCallback. onCreateViewHolder inflates a layout per
 * viewType, and onBindViewHolder passes the item to HomeViewHolder.bindData, which dispatches to
 * one bind method per item class. Those methods set texts, banners, nested adapters and click
 * handlers that open H5 pages, ARouter routes or navigation-graph destinations, and report taps
 * through dataCollector. The activity's nav_host_fragment controller, homeViewModel's urlBuilder
 * and reload, and accountCtrl are shared by all rows.
 */
package com.calrenia.intl.main.main.home

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calrenia.happyload.HappyLoadLayout
import com.calrenia.intl.R
import app.core.dipToPx
import com.calrenia.third.DataCollector
import trade.login.model.AccountLoginFlow as AccountCtrl
import app.browse.*
import app.browse.ListItem as HomeItemModel
import app.fund.model.FinanceBanner
import app.common.util.DeepLinkNavigator
import app.common.util.ImageLoader
import app.common.util.LoadingFooterHelper
import app.layout.StatusBarUtil as StatusBarUtils
import app.common.util.AppUtils
import app.data.model.openH5AppByAppId
import app.data.model.openH5AppByURL
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi

/**
 * The four constructor values live as long as the adapter and are reachable from every holder,
 * because HomeViewHolder is an inner class.
 */
class HomeAdapter(
    private val homeViewModel: HomeViewModel,
    private val accountCtrl: AccountCtrl,
    private val activity: FragmentActivity,
    private val dataCollector: DataCollector
) : ListAdapter<HomeItemModel, HomeAdapter.HomeViewHolder>(
    HomeItemDiffCallback()
) {

    /**
     * The viewType stored on the item, not its class, decides which layout onCreateViewHolder
     * inflates. The two must agree, because bindData looks up view ids that exist only in the
     * layout chosen for that type.
     */
    override fun getItemViewType(position: Int): Int {  //返回子项的类型
        return getItem(position).viewType
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    @ExperimentalCoroutinesApi
    @ObsoleteCoroutinesApi
    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        // getItem reads from the list last submitted to the ListAdapter. All per-row work is
        // delegated to the holder's bindData.
        val item = getItem(position)
        holder.bindData(item)
    }

    /**
     * Each listed viewType maps to its own layout, and any other number falls back to
     * home_rcv_common_title_layout instead of failing. Every branch inflates with attachToRoot
     * false, since RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val mInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            11 -> {
                val itemView =
                    mInflater.inflate(R.layout.home_rcv_header_item_layout, parent, false)
                HomeViewHolder(itemView)
            }
            2 -> {
                val itemView = mInflater.inflate(
                    R.layout.home_rcv_fund_or_hot_spot_item_layout,
                    parent,
                    false
                )
                HomeViewHolder(itemView)
            }
            12 -> {
                val itemView = mInflater.inflate(
                    R.layout.home_rcv_title_recyclerview_item_layout,
                    parent,
                    false
                )
                HomeViewHolder(itemView)
            }
            13 -> {
                val itemView = mInflater.inflate(
                    R.layout.home_rcv_group_fund_recyclerview_layout,
                    parent,
                    false
                )
                HomeViewHolder(itemView)
            }
            14 -> {
                val itemView = mInflater.inflate(
                    R.layout.home_rcv_information_news_item_layout,
                    parent,
                    false
                )
                HomeViewHolder(itemView)
            }
            else -> {
                // Types 6, 7, 9, 10 and 15 share one inflate call once their layout id is chosen.
                // For example, viewType 9 inflates common_last_item_divider_layout, and an
                // unlisted type such as 3 gets the common title layout.
                val resId = when (viewType) {
                    6 -> {
                        R.layout.home_rcv_wealth_plan_item_layout
                    }
                    7 -> {
                        R.layout.home_rcv_selected_information_item_layout
                    }
                    9 -> {
                        R.layout.common_last_item_divider_layout
                    }
                    10 -> {
                        R.layout.recyclerview_load_item_layout
                    }
                    15 -> {
                        R.layout.home_rcv_browse_record_item_layout
                    }
                    else -> {
                        R.layout.home_rcv_common_title_layout
                    }
                }
                val itemView =
                    mInflater.inflate(resId, parent, false)
                HomeViewHolder(itemView)
            }
        }
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating,
     * which rounds positive results to the nearest pixel. With density 2.75, 12dp gives 33 + 0.5 =
     * 33.5, stored as 33, and 5dp gives 13.75 + 0.5 = 14.25, stored as 14.
     */
    fun dip2px(mContext: Context, dpValue: Float): Int {
        val scale = mContext.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * One holder class serves every viewType, and the item class decides on each bind which views
     * it touches. A holder recycled for another item must therefore have every text and visibility
     * it relies on set again.
     */
    inner class HomeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /*
        * Header of no login or exception
        * */
        private fun bindHeaderOfNoLoginItemView(item: HomeLoginStatusItem, itemView: View) {
            itemView.findViewById<TextView>(R.id.tv_title).text =
                itemView.context.getString(R.string.title_home)
            // The fake status bar view is sized to the real status bar height so that the header
            // content starts below it.
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(itemView.context)
            itemView.findViewById<View>(R.id.fake_status_bar).layoutParams.height = statusBarHeight
            // A non-empty banner list shows the top banner and hides both company-abbreviation
            // texts. A null or empty list does the reverse. Both branches set all three
            // visibilities, so a recycled holder never keeps the other branch's state.
            if (item.banner != null && !item.banner.isEmpty()) {
                itemView.findViewById<BGABanner>(R.id.banner_home_top).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_company_abbreviation).visibility =
                    View.GONE
                itemView.findViewById<TextView>(R.id.tv_company_abbreviation_tips).visibility =
                    View.GONE
                itemView.findViewById<BGABanner>(R.id.banner_home_top)
                    .setData(R.layout.home_top_banner_item, item.banner, null)
                itemView.findViewById<BGABanner>(R.id.banner_home_top)
                    .setAdapter(BGABanner.Adapter<View, FinanceBanner?> { banner, bannerItemView, model, position ->
                        initBanner(itemView.context, banner, bannerItemView, model, position)
                    })
                // A single banner has nothing to rotate, so auto play is switched off. With two or
                // more entries it is switched on again, as a holder may have had a single banner.
                if (item.banner.size == 1) {
                    itemView.findViewById<BGABanner>(R.id.banner_home_top).setAutoPlayAble(false)
                } else {
                    itemView.findViewById<BGABanner>(R.id.banner_home_top).setAutoPlayAble(true)
                }
            } else {
                itemView.findViewById<BGABanner>(R.id.banner_home_top).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_company_abbreviation).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_company_abbreviation_tips).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_company_abbreviation).text =
                    itemView.context.getString(R.string.home_company_abbreviation)
                itemView.findViewById<TextView>(R.id.tv_company_abbreviation_tips).text =
                    itemView.context.getString(R.string.home_company_abbreviation_tips)
            }
            // The two-page button banner is rebuilt on every header bind, whichever branch above
            // ran.
            initButton(itemView, item)
        }

        /*
        * Items of hot spot
        * */
        private fun bindHotSpotView(item: FundOrHotSpotItem, itemView: View) {
            // The hot-fund banner gets one page per entry in hotList, each inflated from
            // home_rcv_header_hot_fund_item_layout and filled by the adapter set next.
            itemView.findViewById<BGABanner>(R.id.banner_hot_fund)
                .setData(R.layout.home_rcv_header_hot_fund_item_layout, item.hotList, null)
            itemView.findViewById<BGABanner>(R.id.banner_hot_fund).setAdapter(
                BGABanner.Adapter<View, HotModel> { _, itemView, hotModel, position ->
                    itemView.findViewById<TextView>(R.id.tv_fund_name).text = hotModel!!.fundName
                    // The first tag goes to the advantage text and the second to the subtitle. A
                    // list with one tag fills only the first, and a null or empty list fills
                    // neither.
                    if (hotModel.tagList != null && !hotModel.tagList.isEmpty()) {
                        itemView.findViewById<TextView>(R.id.tv_fund_advantage).text =
                            hotModel.tagList[0].tagName
                    }
                    if (hotModel.tagList != null && hotModel.tagList.size >= 2) {
                        itemView.findViewById<TextView>(R.id.tv_fund_subtitle).text =
                            hotModel.tagList[1].tagName
                    }
                    // Each hot-fund page opens its own url in the H5 container.
                    itemView.setOnClickListener {
                        it.context.openH5AppByURL(hotModel.url)
                    }
                }
            )
        }


        /**
         * Dispatches by the item's class, with one branch per handled class, and passes the
         * holder's own itemView to each binder.
         */
        @ExperimentalCoroutinesApi
        @ObsoleteCoroutinesApi
        fun bindData(item: HomeItemModel) {
            when (item) {
                is HomeLoginStatusItem -> {
                    bindHeaderOfNoLoginItemView(item, itemView)
                }
                is FundOrHotSpotItem -> {
                    bindHotSpotView(item, itemView)
                }
                is OptimizationFundItem -> {
                    bindOptimizationFundView(item, itemView)
                }
                is GroupFundItem -> {
                    bindGroupFundView(item, itemView)
                }
                is WealthPlanItem -> {
                    bindWealthPlanView(item, itemView)
                }
                is InformationNewsItem -> {
                    bindSelectedInformationView(item, itemView)
                }
                is BrowseRecordItem -> {
                    bindBrowseRecordView(item, itemView)
                }
                is DefaultStatus -> {
                    // A DefaultStatus row is a fixed 20dp spacer. dipToPx converts the height to
                    // pixels before it is set on the layout params.
                    itemView.findViewById<RelativeLayout>(R.id.rlayout_common_only_height)
                        .layoutParams.height =
                        itemView.context.dipToPx(20f)
                }
                is HomeLoadItem -> {
                    (itemView as HappyLoadLayout).run {
                        when (item.loadState) {
                            ViewState.LOADING -> {
                                // On each LOADING bind, the loading handler is replaced with a
                                // skeleton footer built from home_skeleton_pic and 4.44f. It is
                                // assigned before showLoading so that the new handler is the one
                                // displayed.
                                loadingHandler = (
                                    LoadingFooterHelper.createLoadingFooter(
                                        R.drawable.home_skeleton_pic,
                                        4.44f
                                    )
                                )
                                showLoading()
                            }
                            ViewState.ERROR -> {
                                // The retry listener is set before showError, so the error view's
                                // load action calls homeViewModel.reload.
                                setOnLoadListener {
                                    homeViewModel.reload()
                                }
                                showError()
                            }
                            ViewState.EMPTY -> showEmpty()
                            else -> {}
                        }

                    }
                }
            }
        }

        /**
         * Builds a two-page banner of shortcut buttons: page 0 from home_button_layout and page 1
         * from home_button_layout_2. Both pages are inflated with no parent and passed to setData
         * as ready views with null models. The adapter below therefore receives a null model and
         * tells the pages apart only by index i.
         */
        private fun initButton(itemView: View, item: HomeLoginStatusItem) {
            val buttonPages: ArrayList<View> = ArrayList()
            val fundToolsPage: View = LayoutInflater.from(itemView.context)
                .inflate(R.layout.home_button_layout, null)
            val investPage: View = LayoutInflater.from(itemView.context)
                .inflate(R.layout.home_button_layout_2, null)
            buttonPages.add(fundToolsPage)
            buttonPages.add(investPage)
            val bgaBanner = itemView.findViewById<BGABanner>(R.id.banner_home_btn)
            bgaBanner.setData(buttonPages, null, null)
            // BGABanner calls this callback once per page to set texts and click handlers. Each
            // handler closes over this bind's item, so the isGesture value it reads on a tap is
            // the one from this binding.
            bgaBanner.setAdapter(BGABanner.Adapter<View, List<String>?> { _, itemView, bannerList, i ->
                if (i == 0) {
                    itemView.findViewById<TextView>(R.id.tv_create_account).text =
                        itemView.context.getString(R.string.home_create_account)
                    itemView.findViewById<TextView>(R.id.tv_my_collection).text =
                        itemView.context.getString(R.string.home_my_star_fund)
                    itemView.findViewById<TextView>(R.id.tv_fund_pk).text =
                        itemView.context.getString(R.string.home_fund_pk)
                    itemView.findViewById<TextView>(R.id.tv_fund_rank).text =
                        itemView.context.getString(R.string.home_fund_rank)
                    itemView.findViewById<TextView>(R.id.tv_fund_group).text =
                        itemView.context.getString(R.string.home_fund_group)
                    itemView.findViewById<TextView>(R.id.tv_fund_private).text =
                        itemView.context.getString(R.string.finance_private_fund)
                    itemView.findViewById<TextView>(R.id.tv_fund_company).text =
                        itemView.context.getString(R.string.home_fund_company)
                    itemView.findViewById<TextView>(R.id.tv_zz_fund).text =
                        itemView.context.getString(R.string.home_zz_fund)
                    itemView.findViewById<TextView>(R.id.tv_screen_fund).text =
                        itemView.context.getString(R.string.home_screen_fund)
                    itemView.findViewById<TextView>(R.id.tv_home_bond).text =
                        itemView.context.getString(R.string.home_home_bond)
                    itemView.findViewById<RelativeLayout>(R.id.rlayout_create_account)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // When item.isGesture is true, the create-account tap goes to the
                                // mobile login route and records a login event. Otherwise it opens
                                // the H5 app with id gj/account/open_hk and records nothing.
                                if (item.isGesture) {
                                    ARouter.getInstance().build("/main/mobileTelLogin").navigation(v!!.context)
                                    dataCollector.trackEvent(v.context, "main_page_func", mapOf(
                                        "modu" to "登录"
                                    ))
                                } else {
                                    itemView.context.openH5AppByAppId(
                                        "gj/account/open_hk"
                                    )
                                }
                            }
                        })
                    // 查看自选 --> 基金频道自选
                    itemView.findViewById<TextView>(R.id.tv_my_collection).setOnClickListener {
                        dataCollector.trackEvent(it.context, "main_page_acc_func", mapOf(
                            "modu" to "查看自选"
                        ))
                        // currentIndex 1 is sent in the bundle to the nav_finance destination,
                        // which is reached through the activity's nav_host_fragment controller.
                        val bundle = Bundle()
                        bundle.putInt("currentIndex", 1)
                        Navigation.findNavController(
                            activity,
                            R.id.nav_host_fragment
                        )
                            .navigate(R.id.nav_finance, bundle)
                    }
                    // Bond Home
                    itemView.findViewById<TextView>(R.id.tv_home_bond).setOnClickListener {
                        // The bond-home url is resolved at tap time. The five urls below are
                        // instead resolved once, each time page 0 is filled, and captured by their
                        // listeners.
                        val url: String =
                            homeViewModel.urlBuilder.resolvePageUrl("df/fund/bondHome", "#/")
                        it.context.openH5AppByURL(url)
                    }
                    // Each url comes from urlBuilder.resolvePageUrl, given a page path and a
                    // fragment. more_url and zzfund_url share the conditionalFund path and differ
                    // only in fragment: #/more versus #/1.
                    val private_rank_url: String =
                        homeViewModel.urlBuilder.resolvePageUrl("df/fund/rank", "#/private")
                    val fund_company_url: String =
                        homeViewModel.urlBuilder.resolvePageUrl("df/fund/fundcompany", "#fundCompany")
                    val fund_pk_url: String =
                        homeViewModel.urlBuilder.resolvePageUrl("df/fund/fundcontrast", "#fundContrast")
                    val more_url: String =
                        homeViewModel.urlBuilder.resolvePageUrl("df/fund/conditionalFund", "#/more")
                    val zzfund_url: String =
                        homeViewModel.urlBuilder.resolvePageUrl("df/fund/conditionalFund", "#/1")
                    itemView.findViewById<TextView>(R.id.tv_fund_pk).setOnClickListener {
                        it.context.openH5AppByURL(fund_pk_url)
                    }
                    // The rank shortcut opens df/fund/rank by app id. The private-fund shortcut
                    // below opens the same path by a url carrying the #/private fragment.
                    itemView.findViewById<TextView>(R.id.tv_fund_rank).setOnClickListener {
                        it.context.openH5AppByAppId(
                            "df/fund/rank"
                        )
                    }
                    itemView.findViewById<TextView>(R.id.tv_fund_group).setOnClickListener {
                        it.context.openH5AppByAppId(
                            "df/fund/portfoliolist"
                        )
                    }
                    itemView.findViewById<TextView>(R.id.tv_fund_private)
                        .setOnClickListener { it.context.openH5AppByURL(private_rank_url) }
                    itemView.findViewById<TextView>(R.id.tv_fund_company)
                        .setOnClickListener { it.context.openH5AppByURL(fund_company_url) }
                    itemView.findViewById<TextView>(R.id.tv_screen_fund)
                        .setOnClickListener { it.context.openH5AppByURL(more_url) }
                    itemView.findViewById<TextView>(R.id.tv_zz_fund)
                        .setOnClickListener { it.context.openH5AppByURL(zzfund_url) }
                } else if (i == 1) {
                    itemView.findViewById<TextView>(R.id.tv_my_auto_invest).text =
                        itemView.context.getString(R.string.home_invest_fund)
                    itemView.findViewById<TextView>(R.id.tv_investment_adviser).text =
                        itemView.context.getString(R.string.home_investment_adviser)

                    itemView.findViewById<TextView>(R.id.tv_my_auto_invest)
                        .setOnClickListener {
                            dataCollector.trackEvent(it.context, "main_page_acc_func", mapOf(
                                "modu" to "我的定投"
                            ))

                            // The auto-invest tap records an event and then only shows a
                            // non-cancelable dialog with the coming-online-soon message. Its
                            // single button dismisses the dialog and does nothing else.
                            AlertDialog.Builder(itemView.context)
                                .setMessage(it.context.getString(R.string.mine_coming_online_soon))
                                .setCancelable(false)
                                .setPositiveButton(R.string.mine_dialog_button_desc) { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .show()
                        }
                    itemView.findViewById<TextView>(R.id.tv_investment_adviser)
                        .setOnClickListener {
                            // The adviser shortcut follows the same isGesture rule as create
                            // account: the login route plus a login event when true, and the
                            // investmentAdviser H5 app otherwise.
                            if (item.isGesture) {
                                ARouter.getInstance().build("/main/mobileTelLogin").navigation(it.context)
                                dataCollector.trackEvent(it.context, "main_page_func", mapOf(
                                    "modu" to "登录"
                                ))
                            } else {
                                it.context.openH5AppByAppId(
                                    "df/account/investmentAdviser"
                                )
                            }
                        }
                }
            })
        }

        /**
         * Shows a bottom sheet with open-account, trade-login and cancel choices. The view is
         * inflated with no parent, which is the lint warning being suppressed.
         */
        @SuppressLint("InflateParams")
        private fun showBottomSheetDialog(context: Context, openAppId: String) {
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.open_account_bottom_dialog_layout, null)
            val bottomSheetDialog =
                BottomSheetDialog(context)
            bottomSheetDialog.setContentView(view)
            view.findViewById<TextView>(R.id.tv_open_account)
                .setText(R.string.text_open_account_process)
            view.findViewById<TextView>(R.id.tv_open_account).setOnClickListener {
                // With an empty openAppId, the open-account tap does nothing and the sheet stays
                // open. With a non-empty id, the event is recorded, the app is opened and the
                // sheet is dismissed.
                if (openAppId.isNotEmpty()) {
                    dataCollector.trackEvent(it.context, "my_acc_rele", mapOf(
                        "modu" to "开户"
                    ))
                    it.context.openH5AppByAppId(
                        openAppId
                    )
                    bottomSheetDialog.dismiss()
                }
            }
            view.findViewById<TextView>(R.id.tv_trade_login).setText(R.string.text_trade_login)
            view.findViewById<TextView>(R.id.tv_trade_login).setOnClickListener {
                dataCollector.trackEvent(it.context, "my_acc_rele", mapOf(
                    "modu" to "登录"
                ))
                // The login choice starts the trade login and then closes the sheet.
                // Navigation afterwards is left to accountCtrl.
                accountCtrl.startTradeLogin()
                bottomSheetDialog.dismiss()
            }
            view.findViewById<TextView>(R.id.tv_cancel).setText(R.string.dialog_button_cancel)
            view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { bottomSheetDialog.dismiss() }
            bottomSheetDialog.show()
        }
    }

    /**
     * Fills one top-banner page. model and itemView are asserted non-null, so BGABanner must pass
     * both. The image is loaded rounded with radius value 6, and a tap records the banner title
     * and then routes by the url's scheme.
     */
    private fun initBanner(
        mContext: Context,
        banner: BGABanner?,
        itemView: View?,
        model: FinanceBanner?,
        position: Int
    ) {
        val url = model!!.img
        ImageLoader.loadRounded(
            mContext,
            url,
            itemView!!.findViewById<ImageView>(R.id.iv_banner_img),
            6
        )
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dataCollector.trackEvent(v!!.context, "main_page_banner", mapOf(
                    "ad_name" to model.title
                ))
                try {
                    // Scheme dfgj goes to DeepLinkNavigator.navigateRoot, and http or https open
                    // the url in the H5 container. Any other scheme, or a url without one, records
                    // the event but navigates nowhere. Exceptions from parsing or navigation are
                    // caught and printed inside the tap handler.
                    val uri: Uri = Uri.parse(model.url)
                    if (uri.scheme == "dfgj") {
                        DeepLinkNavigator.navigateRoot(v.context, uri)
                    } else if(uri.scheme == "https" || uri.scheme == "http") {
                        v.context.openH5AppByURL(model.url)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Reads banner entries by fixed index: entry 1 fills the left image and entry 2 the right one,
     * while entry 0 is not used here. With two entries, the left image is bound and the right one
     * hidden. With three or more, both show.
     */
    private fun bindWealthPlanView(item: WealthPlanItem, itemView: View) {

        if (item.banner != null && item.banner.getOrNull(1) != null) {

            val banner: Banner = item.banner.get(1)
            val wealthPlanItemIV =
                itemView.findViewById<ImageView>(R.id.iv_wealth_left)
            initWealthPlanImageView(banner, itemView, wealthPlanItemIV)
        }

        // The right image is made visible again when entry 2 exists, because a recycled holder may
        // have hidden it on an earlier bind.
        if (item.banner != null && item.banner.getOrNull(2) != null) {
            itemView.findViewById<ImageView>(R.id.iv_wealth_right).visibility =
                View.VISIBLE
            val bannerRight: Banner = item.banner.get(2)
            val wealthPlanItemRightIV =
                itemView.findViewById<ImageView>(R.id.iv_wealth_right)
            initWealthPlanImageView(bannerRight, itemView, wealthPlanItemRightIV)
        } else {
            itemView.findViewById<ImageView>(R.id.iv_wealth_right).visibility = View.GONE
        }


    }

    /**
     * Loads the entry's image rounded with radius value 10. The tap handler acts only when the url
     * is non-empty: it then records the entry title and opens the url in the H5 container.
     */
    private fun initWealthPlanImageView(
        wealthPlanItem: Banner,
        itemView: View,
        itemIV: ImageView
    ) {
        ImageLoader.loadRounded(
            itemView.context,
            wealthPlanItem.img,
            itemIV,
            10
        )
        itemIV.setOnClickListener {
            if (wealthPlanItem.url.isNotEmpty()) {
                dataCollector.trackEvent(it.context, "main_page_wealth_plan", mapOf(
                    "modu" to wealthPlanItem.title
                ))
                it.context.openH5AppByURL(wealthPlanItem.url)
            }
        }
    }

    /**
     * Each bind gives the nested list a new LinearLayoutManager and a new
     * HomeInformationNewsAdapter over item.informationList, so the nested rows match the current
     * item. The more link goes to the nav_information destination.
     */
    private fun bindSelectedInformationView(item: InformationNewsItem, itemView: View) {
        itemView.findViewById<RecyclerView>(R.id.recycler_view_module)
            .layoutManager = LinearLayoutManager(itemView.context)

        itemView.findViewById<RecyclerView>(R.id.recycler_view_module)
            .adapter = HomeInformationNewsAdapter(
            itemView.context,
            item.informationList,
            dataCollector
        )

        itemView.findViewById<LinearLayout>(R.id.llayout_more).setOnClickListener {
            Navigation.findNavController(activity, R.id.nav_host_fragment)
                .navigate(R.id.nav_information)
        }
    }

    private fun bindBrowseRecordView(item: BrowseRecordItem, itemView: View) {
        // A non-blank recordStr, as judged by AppUtils.isBlank, shows the row with the record text
        // and a tap to the browse-records route. A blank one hides rlayout_parent.
        if (!AppUtils.isBlank(item.recordStr)) {
            itemView.findViewById<TextView>(R.id.tv_left).text =
                itemView.context.getString(R.string.record_browse)
            itemView.findViewById<TextView>(R.id.tv_browse_record).text = item.recordStr

            itemView.setOnClickListener {
                ARouter.getInstance().build("/main/home/browseRecords")
                    .navigation(it.context)
            }
            itemView.findViewById<RelativeLayout>(R.id.rlayout_parent).visibility =
                View.VISIBLE
        } else {
            itemView.findViewById<RelativeLayout>(R.id.rlayout_parent).visibility = View.GONE
        }
    }

    /*
      自选基金精选
    * */
    private fun bindOptimizationFundView(item: OptimizationFundItem, itemView: View) {
        val title = itemView.findViewById<TextView>(R.id.tv_module_title)
        val subTitle = itemView.findViewById<TextView>(R.id.tv_module_sub_title)
        // The cast requires tv_module_title to sit in a RelativeLayout, or it throws
        // ClassCastException. The top margin is set on every bind, 12dp here and 5dp in
        // bindGroupFundView, so it never depends on the holder's earlier use.
        val layoutParams = title.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = dip2px(itemView.context, 12f)
        title.text = item.title
        subTitle.text = item.subTitle
        itemView.findViewById<RecyclerView>(R.id.recycler_view_module)
            .layoutManager = LinearLayoutManager(itemView.context)
        itemView.findViewById<RecyclerView>(R.id.recycler_view_module)
            .adapter = HomeOptimizationFundAdapter(itemView.context, item.fundList)
    }

    /*
    *  组合基金视图
    * */
    private fun bindGroupFundView(item: GroupFundItem, itemView: View) {
        val title = itemView.findViewById<TextView>(R.id.tv_module_title)
        val subTitle = itemView.findViewById<TextView>(R.id.tv_module_sub_title)

        title.text = itemView.context.getString(R.string.home_fund_group)
        val layoutParams = title.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = dip2px(itemView.context, 5f)

        subTitle.text = itemView.context.getString(R.string.home_fund_group_tips_4)
        itemView.findViewById<LinearLayout>(R.id.llayout_fund_more).setOnClickListener {
            if (item.moreUrl.isNotEmpty()) {
                itemView.context.openH5AppByURL(item.moreUrl)
            } else {
                Navigation.findNavController(activity, R.id.nav_host_fragment)
                    .navigate(R.id.nav_information)
            }
        }
        itemView.findViewById<RecyclerView>(R.id.recycler_view_module)
            .layoutManager = LinearLayoutManager(itemView.context)
        // The adapter gets the combine count and the row layout up front. The header view is
        // inflated with no parent, filled with three tip strings and added before setList supplies
        // item.combineList. The adapter is attached to the nested list last.
        val adapter =
            HomeGroupFundAdapter(
                itemView.context,
                item.combineList.size,
                R.layout.home_rcv_group_fund_item_layout,
                dataCollector = dataCollector
            )
        val headView =
            LayoutInflater.from(itemView.context)
                .inflate(R.layout.home_rcv_header_group_fund_layout, null)
        headView.findViewById<TextView>(R.id.tv_top).text =
            itemView.context.getString(R.string.home_fund_group_tips_1)
        headView.findViewById<TextView>(R.id.tv_left_1).text =
            itemView.context.getString(R.string.home_fund_group_tips_2)
        headView.findViewById<TextView>(R.id.tv_fund_group_tips_3).text =
            itemView.context.getString(R.string.home_fund_group_tips_3)
        adapter.addHeaderView(headView)
        adapter.setList(item.combineList)
        itemView.findViewById<RecyclerView>(R.id.recycler_view_module).adapter = adapter
    }
}
