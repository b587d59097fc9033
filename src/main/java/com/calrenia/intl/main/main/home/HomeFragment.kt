/*
 * Hosts the home screen: a RecyclerView fed by HomeViewModel, a pull-to-refresh layout, a toolbar
 * whose white background fades in with scrolling, a notice banner and a popup dialog. The view
 * model pushes list items, refresh state, notices, dialog data and a saved scroll position through
 * LiveData that subscribeUI binds to views. Scroll position is written to the view model in
 * onDestroyView and played back through positionLive when the view is rebuilt. Bus events from
 * LiveEventBus trigger a rebuild of the browse-record row from a JSON string kept in shared
 * preferences. Dialog data is requested again on each resume while the user is logged in by
 * mobile.
 */
package com.calrenia.intl.main.main.home

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calrenia.andbox.ValueEventObserver
import app.core.dipIntToPx
import app.core.LoggerFacade
import app.layout.StatusBarUtil as StatusBarHelper
import com.calrenia.intl.R
import com.calrenia.intl.main.FixedScopeFragment
import trade.login.model.AccountRepository as AccountRepo
import app.inject.modules.CacheKeys
import app.data.model.openH5AppByURL
import app.data.model.openH5App
import app.browse.*
import app.browse.HomePopupDialog as HomePopDialog
import app.common.util.AppUtils
import app.common.util.DeepLinkNavigator
import com.calrenia.third.DataCollector
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class HomeFragment : FixedScopeFragment() {

    private val homeViewModel by viewModel<HomeViewModel>()
    /**
     * Preferences chosen by the recordKey qualifier; initBrowseRecordData reads the
     * "financialRecord" JSON from here.
     */
    private val recordSp by inject<SharedPreferences>(CacheKeys.recordKey)
    private val dataCollector by inject<DataCollector>()
    private val accountRepo by inject<AccountRepo>()

    /**
     * Created on the first loaded popup image and then reused, so only one dialog instance exists
     * per fragment; dismissed in onDestroy.
     */
    private var homePopDialog: HomePopDialog? = null
    /**
     * Glide target of the latest popup image request, kept so onPause can cancel it before it
     * shows a dialog.
     */
    private var popImgTarget: SimpleTarget<Bitmap>? = null

    /**
     * Every scroll event recomputes the toolbar's background alpha from the list's current offset.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            handleToolBar(requireView().findViewById(R.id.tool_bar), recyclerView)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog from staying on screen after the fragment that owns it
        // is destroyed.
        homePopDialog?.dismiss()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Runs before super so requireView still returns the view; the listener is removed because
        // the RecyclerView is being torn down.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).removeOnScrollListener(scrollListener)
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
        // If nothing is visible this is RecyclerView.NO_POSITION and findViewByPosition gives
        // null, so the saved top falls back to 0.
        val position = layoutManager.findFirstVisibleItemPosition()
        val firstView: View? = layoutManager.findViewByPosition(position)
        // The first row's pixel offset lets the restore land mid-row, e.g. position 3 with top
        // -120 rather than just row 3.
        val top = firstView?.top ?: 0
        homeViewModel.updatePosition(position to top)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Clearing cancels a pending image load, so onResourceReady cannot show the popup while
        // the fragment is paused.
        Glide.with(this).clear(popImgTarget)
    }

    override fun onResume() {
        super.onResume()
        // Only logged-in users get a new dialog request, and none is made while the popup is
        // already showing.
        if (accountRepo.isMobileLoggedIn()) {
            if (homePopDialog != null) {
                if (homePopDialog!!.isShowing){
                    return
                }
            }
            // The answer arrives through dialogInfoLive, which loads the image and then shows the
            // dialog.
            homeViewModel.requestDialogInfo()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        subscribeUI()
    }

    private fun handleToolBar(toolbar: Toolbar?, view: RecyclerView) {
        // Posting defers the calculation to the toolbar's message queue instead of running it
        // inside the scroll callback.
        toolbar?.post {
            // Fades the toolbar background in as the list scrolls under it
            val offset = view.computeVerticalScrollOffset()
            // The fraction is capped at 1 once the list has scrolled a full toolbar height; e.g.
            // height 200 and offset 50 give 0.25. A toolbar of height 0 always gets 1.
            val fraction = if (offset >= toolbar.height) 1f else offset.toFloat() / toolbar.height
            toolbar.setBackgroundColor(changeAlpha(Color.WHITE, fraction))
        }
    }

    private fun changeAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // Only alpha is scaled and RGB is kept; for white, 255 × 0.25 = 63.75 truncates to 63.
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    // Joins the names of the browsed records, stopping at the first blank name
    // or once the text has reached 25 characters.
    private fun initBrowseRecordData(): String {
        var defaultData = ""
        val resultDefault = recordSp.getString("financialRecord", "")
        val gson = Gson()
        // The length check comes before each append, so the text can pass 25: names of 20 and 10
        // characters give 21 after the first, which is under 25, so the second is added too.
        val resultBuffer = StringBuffer("")

        if (!AppUtils.isEmpty(resultDefault)) {
            val recordData = gson.fromJson(
                resultDefault,
                BrowseRecordsBean::class.java
            )
            // The labelled break leaves both loops at once, on the first blank name or the first
            // name reached at 25 or more characters.
            outer@ for (i in recordData.dataList) {
                for (j in i.dataList) {
                    if (!AppUtils.isEmpty(j.sName) && resultBuffer.length < 25) {
                        resultBuffer.append(j.sName)
                        resultBuffer.append(",")
                    } else break@outer
                }
            }
        }
        // Drops the trailing comma; with no stored JSON or no names the buffer is empty and "" is
        // returned.
        if (!AppUtils.isEmpty(resultBuffer.toString())) defaultData = resultBuffer.substring(
            0,
            resultBuffer.length - 1
        )

        return defaultData

    }

    private fun initView() {
        setupToolBar()
        with(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)) {
            setEnableLoadMore(false)
            setOnRefreshListener(OnRefreshListener {
                homeViewModel.refresh()
            })
        }
        with(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(context)
            // The adapter comes from Koin with the activity and this view model as parameters.
            adapter = get<HomeAdapter>(parameters = { parametersOf(requireActivity(), homeViewModel) })
            itemAnimator = null
            addOnScrollListener(scrollListener)
        }
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            dataCollector.trackEvent(it.context, "main_page_search")
            openH5App("df/fund/search")
        }
    }

    private fun refreshRecordItem() {
        // Rebuilds the list so that each BrowseRecordItem is replaced by a fresh one holding newly
        // read record text, while other items keep their positions and instances.
        val adapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as HomeAdapter
        val currentList = adapter.currentList
        val newList = mutableListOf<ListItem>()
        for (item in currentList) {
            if (item is BrowseRecordItem) {
                newList.add(
                    BrowseRecordItem(
                        initBrowseRecordData()
                    )
                )
            } else {
                newList.add(item)
            }
        }
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as HomeAdapter).submitList(newList)
    }

    private fun setupToolBar() {
        requireView().findViewById<Toolbar>(R.id.tool_bar).apply {
            navigationIcon = null
        }
        // The toolbar's top padding equals the status bar height so its content sits below the
        // status bar, and the notice banner gets the same top margin.
        val statusHeight = StatusBarHelper.getStatusBarHeight(requireContext())
        requireView().findViewById<Toolbar>(R.id.tool_bar).setPadding(
            requireContext().dipIntToPx(20),
            statusHeight, 0, 0
        )
        val layoutParams =
            requireView().findViewById<ConstraintLayout>(R.id.v_bg).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, statusHeight, 0, 0)
        requireView().findViewById<ConstraintLayout>(R.id.v_bg).layoutParams = layoutParams

        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.title_home)
    }

    private fun subscribeUI() {
        homeViewModel.errorLive.observe(viewLifecycleOwner, ValueEventObserver { message ->
            LoggerFacade.info(message.toString())
        })
        // Pull-to-refresh is turned on or off by whether the view model reports the data as
        // loaded.
        homeViewModel.loadedLive.observe(viewLifecycleOwner, Observer<Boolean> {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).isEnabled = it
        })
        // True plays only the refresh animation, without firing the refresh listener; false ends
        // the refresh.
        homeViewModel.refreshingLive.observe(viewLifecycleOwner, Observer<Boolean> { refreshing ->
            if (refreshing) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefreshAnimationOnly()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
        })

        homeViewModel.homeListLive.observe(viewLifecycleOwner, Observer<List<ListItem>> { items ->
            (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as HomeAdapter).submitList(items)
        })
        // Restores the pair saved in onDestroyView, then re-applies the toolbar alpha, since a
        // jump to a position may not call onScrolled.
        homeViewModel.positionLive.observe(viewLifecycleOwner, ValueEventObserver {
            it.let { (position, top) ->
                with(requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager) {
                    scrollToPositionWithOffset(position, top)
                }
                handleToolBar(requireView().findViewById(R.id.tool_bar), requireView().findViewById<RecyclerView>(R.id.recyclerView))
            }
        })

        // A null notice hides the banner; otherwise the banner's text and both click handlers are
        // rebound to the current notice.
        homeViewModel.noticeLive.observe(viewLifecycleOwner, Observer<Notice?> { notice ->
            if (notice == null) {
                requireView().findViewById<ConstraintLayout>(R.id.v_bg).visibility = View.GONE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.v_bg).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_content).let { view ->
                    view.isSelected = true
                    view.text = notice.text
                }
                // Closing hides the banner and marks the notice read without opening any link.
                requireView().findViewById<ImageView>(R.id.iv_important_news_close).setOnClickListener {
                    requireView().findViewById<ConstraintLayout>(R.id.v_bg).visibility = View.GONE
                    homeViewModel.markNoticeRead(notice.id)
                }
                // A tap opens the URL only for the custom scheme compared against the "dfgj"
                // literal (through DeepLinkNavigator) or for http/https (as an H5 page); other
                // schemes open nothing. Parse or navigation errors are caught and only printed.
                requireView().findViewById<ConstraintLayout>(R.id.v_bg).setOnClickListener {
                    if (notice.url.isNotEmpty()) {
                        try {
                            val uri = Uri.parse(notice.url)
                            if (uri.scheme == "dfgj") {
                                DeepLinkNavigator.navigateRoot(it.context, uri)
                            } else if (uri.scheme == "https" || uri.scheme == "http") {
                                it.context.openH5AppByURL(notice.url)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    // The banner is hidden and marked read on every tap, whether or not a link was
                    // opened.
                    requireView().findViewById<ConstraintLayout>(R.id.v_bg).visibility = View.GONE
                    homeViewModel.markNoticeRead(notice.id)
                }
            }
        })

        // A popup is attempted only when both tapId and image are non-empty; a null response skips
        // it.
        homeViewModel.dialogInfoLive.observe(viewLifecycleOwner, Observer<DialogInfoResponse> { dialogInfo ->
            if (dialogInfo?.tapId?.isNotEmpty() == true && dialogInfo.image.isNotEmpty()) {
                // The loaded bitmap itself is never used here; its arrival only signals that the
                // image is ready before the dialog is shown.
                popImgTarget = Glide.with(this)
                    .asBitmap()
                    .load(dialogInfo.image)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            LoggerFacade.debug("popup prepare show $dialogInfo ${this@HomeFragment}")
                            if (homePopDialog == null) {
                                homePopDialog = HomePopDialog(requireActivity())
                            }
                            val dialog = homePopDialog
                            // The dialog is shown only while the fragment is visible and not
                            // already showing, so a late load never stacks a second popup.
                            if (isVisible && dialog != null && !dialog.isShowing) {
                                dialog.bindDialogInfo(dialogInfo)
                                dialog.show()
                                LoggerFacade.info("显示首页弹窗 $dialogInfo ${this@HomeFragment}")
                            }
                        }
                    })
            }
        })

        // The payload is cast to DialogStatisticsBean; any other type posted on this key throws
        // ClassCastException here.
        LiveEventBus.get<Any>("isClickAd").observe(viewLifecycleOwner, Observer { item ->
            item as DialogStatisticsBean
            homeViewModel.uploadDialogStatistics(item.tapId, item.clickType)
        })

        // As a sticky observer it also receives the last language change posted before
        // subscribing. It rebinds every row, then asks the view model to reload for the new
        // language.
        LiveEventBus.get<Any>("languageChangeMain").observeSticky(viewLifecycleOwner, Observer {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter.let {
                it as HomeAdapter
                it.notifyDataSetChanged()
            }
            homeViewModel.refreshForLanguage()
        })

        // Sticky, so a record change posted while the view did not exist is applied once the view
        // is rebuilt.
        LiveEventBus.get<Any>("RecordRefresh").observeSticky(viewLifecycleOwner, Observer {
            refreshRecordItem()
        })

        // Unlike RecordRefresh, this is not sticky, so only deletions posted while the view is
        // observing rebuild the row.
        LiveEventBus.get<Any>("deleteFinish").observe(viewLifecycleOwner, Observer {
            refreshRecordItem()
        })

        // A second observer on loadedLive that only logs each value; the refresh-enable binding
        // above is unaffected.
        homeViewModel.loadedLive.observe(viewLifecycleOwner, Observer<Any?> {
            LoggerFacade.debug(it.toString())
        })
    }
}
