/*
 * Runs the account ("mine") screen. A RecyclerView shows MineViewModel's item list, and a toolbar
 * fades to opaque white as the list scrolls. A pinned account-switch bar is shown or hidden by
 * where the list's third row sits, when that row is an AccountItems. LiveData from the view model
 * and several LiveEventBus keys drive refresh, errors, the message dot and navigation. Expand
 * toggles and yield-mode changes rebuild a copy of mineList with a new SecuritiesListItem and
 * resubmit it to the adapter. The first visible position and its offset go back to the view model
 * when the view is destroyed.
 */
package com.calrenia.intl.main.main.mine

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.model.AccountItem
import account.model.AccountItems
import account.model.AccountType
import account.model.Fund
import account.model.MineItem
import account.model.SecuritiesListItem
import account.model.YieldsShowTypeEventBean
import com.alibaba.android.arouter.launcher.ARouter
import com.calrenia.andbox.ValueEventObserver
import app.core.dipIntToPx
import app.layout.StatusBarUtil as StatusBarUtils
import com.calrenia.intl.R
import app.common.util.handleException
import com.calrenia.intl.main.FixedScopeFragment
import app.data.model.openH5AppByAppId
import com.calrenia.third.DataCollector
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.android.synthetic.main.fragment_mine.view.*
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The fragment is given to the adapter's Koin parameters together with the activity and the view
 * model, and it answers expand toggles through onIsExpandChange.
 */
class MineFragment : FixedScopeFragment(), MineAdapter.OnExpandChangeListener {


    private val mineViewModel: MineViewModel by viewModel()


    private val dataCollector : DataCollector by inject()


    /**
     * Holds the list last handed to the adapter and is set by each mineItems emission. The
     * yield-mode observer and onIsExpandChange index into it, so it must be assigned before they
     * run; reading it earlier throws.
     */
    private lateinit var mineList: MutableList<MineItem>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_mine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        subscribeUI()
        // On a language change, rows already bound are redrawn at once, and the view model is
        // asked to reload its data.
        LiveEventBus.get<Any>("languageChangeMain").observe(viewLifecycleOwner, Observer {
            recyclerView?.adapter?.notifyDataSetChanged()
            mineViewModel.reloadData()

        })

    }

    /**
     * Each scroll step recomputes both the toolbar background and the pinned account bar. The
     * listener is removed again in onDestroyView.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        //滚动的过程中
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            handleToolBar(recyclerView = recyclerView, toolbar = tool_mine_bar)
            changeAccountLayoutVisibility(recyclerView = recyclerView, toolbar = tool_mine_bar,includeAccountLayout = include_account_layout)
        }
    }

    private fun initView() {
        setupToolBar()
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            //添加监听器
            addOnScrollListener(scrollListener)
            adapter = get<MineAdapter>{ parametersOf(activity, mineViewModel, this@MineFragment) }
            // With no item animator, a resubmitted copy of a row replaces the old one without a
            // change animation.
            itemAnimator = null
        }

        // Only pull-to-refresh is enabled. The refreshing LiveData later starts or finishes the
        // header animation.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener {
            mineViewModel.refresh()
        }

        iv_mine_setting.setOnClickListener {
            ARouter.getInstance().build("/main/setting").navigation(requireActivity())
            dataCollector.trackEvent(it.context, "my_setting")
        }
        iv_mine_message_center.setOnClickListener {
            mineViewModel.openMessageCenter()
            dataCollector.trackEvent(it.context, "my_mess_center")
        }
    }


    /**
     * The top padding equals the status bar height, so toolbar content starts below the status
     * bar. onDestroyView clears the support action bar registered here.
     */
    private fun setupToolBar() {
        tool_mine_bar.navigationIcon = null
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(requireContext())
        // 顶部内边距留出状态栏高度
        tool_mine_bar.setPadding(requireContext().dipIntToPx(20),statusBarHeight,0,0)
        //将Toolbar设置为当前Activity的ActionBar
        (requireActivity() as AppCompatActivity).setSupportActionBar(tool_mine_bar)
    }

    private fun subscribeUI() {
        mineViewModel.mineItems.observe(viewLifecycleOwner, Observer {
            // mineList is updated before the diff runs, so later local edits copy from this newest
            // list.
            mineList = it as MutableList<MineItem>
            val adapter = recyclerView.adapter as MineAdapter
            // The commit callback runs once the new list is applied, so the pinned bar is checked
            // against the adapter's new currentList.
            adapter.submitList(it) {
                changeAccountLayoutVisibility(recyclerView = recyclerView, toolbar = tool_mine_bar,includeAccountLayout = include_account_layout)
            }
        })
        mineViewModel.refreshEnabled.observe(viewLifecycleOwner, Observer {
            refresh_layout.isEnabled = it
        })
        mineViewModel.refreshing.observe(viewLifecycleOwner, Observer {
            if (it){
                refresh_layout.autoRefreshAnimationOnly()
            }else{
                refresh_layout.finishRefresh()
            }
        })
        mineViewModel.errorEvent.observe(viewLifecycleOwner, ValueEventObserver<Exception> {
            handleException(it)
        })
        mineViewModel.accountItems.observe(viewLifecycleOwner, Observer {
            bindAccountView(include_account_layout, it)
        })
        mineViewModel.hasUnreadMessage.observe(viewLifecycleOwner, Observer {
            if (it) {
                v_red_point.visibility = View.VISIBLE
            } else {
                // INVISIBLE, unlike GONE, keeps the dot's space in the layout.
                v_red_point.visibility = View.INVISIBLE
            }
        })
        mineViewModel.messageCenterEvent.observe(viewLifecycleOwner, ValueEventObserver<Boolean> {
            if (it) {
                ARouter.getInstance().build("/main/mobileTelLogin").navigation(requireContext())
            } else {
                context?.let {cxt ->
                    cxt.openH5AppByAppId("df/common/msgmanage")
                }
            }
        })
        // An observer with an empty body only keeps this LiveData active while the view is shown.
        mineViewModel.activeTrigger.observe(viewLifecycleOwner, Observer { })
        // observeSticky also delivers the last value posted before this view subscribed.
        LiveEventBus.get("refreshMsgDot", String::class.java).observeSticky(viewLifecycleOwner, Observer {
            mineViewModel.refreshMessageDot(it)
        })
        LiveEventBus.get("refreshProductPosition", String::class.java).observeSticky(viewLifecycleOwner,Observer{
            mineViewModel.refresh()
        })
        mineViewModel.scrollPositionEvent.observe(viewLifecycleOwner, ValueEventObserver<Pair<Int, Int>>{
            // Both helpers below post their work, so they read the layout after this jump has been
            // laid out.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(it.first, it.second)
            // 手动更新标题栏显示隐藏
            handleToolBar(recyclerView = recyclerView,toolbar = tool_mine_bar)
            changeAccountLayoutVisibility(recyclerView = recyclerView, toolbar = tool_mine_bar,includeAccountLayout = include_account_layout)

        })
        // selectPosition must index a SecuritiesListItem in mineList, or the cast fails. Only the
        // fund at selectChildPosition is copied with the new mode; for example, [A, B, C] with
        // child 1 becomes [A, B', C]. Each SecuritiesListItem entry in the list is then replaced
        // by the rebuilt item.
        LiveEventBus.get("dilutedOrAdvantage", YieldsShowTypeEventBean::class.java).observe(viewLifecycleOwner,Observer{
            val newList = mutableListOf<MineItem>()
            val fundList = mutableListOf<Fund>()
            val securitiesItem = mineList[it.selectPosition] as SecuritiesListItem
            for ((index, item) in securitiesItem.fundList.withIndex()) {
                if (index == it.selectChildPosition){
                    // The mode is stored as its toString form.
                    val change = securitiesItem.fundList[it.selectChildPosition].copy(
                        dilutedOrAverage = it.dilutedOrAdvantage.toString())
                    fundList.add(change)
                    continue
                }
                fundList.add(item)
            }
            val newSecuritiesItem = securitiesItem.copy(fundList = fundList)
            for (item in mineList){
                if (item is SecuritiesListItem) {
                    newList.add(newSecuritiesItem)
                    continue
                }
                newList.add(item)
            }
            val adapter = recyclerView.adapter as MineAdapter
            // mineList takes newList at once, so an edit made before the diff has committed builds
            // on this one.
            mineList = newList
            adapter.submitList(newList){
                changeAccountLayoutVisibility(recyclerView = recyclerView, toolbar = tool_mine_bar,includeAccountLayout = include_account_layout)
            }
        })
        LiveEventBus.get("userInfoUpdate", String::class.java).observe(viewLifecycleOwner, Observer {
            mineViewModel.reloadData()
        })
    }

    /**
     * A checked account gets a 20sp bold type label and 14sp account text in a 57x20 dp box. An
     * unchecked one gets 16sp default type and 11sp text in 44x16 dp. isSelected lets the views'
     * state-based styling follow the same flag.
     */
    private fun bindCashAccountData(view : View, accountItem: AccountItem){

        view.tv_cash_account_type.setTextSize(TypedValue.COMPLEX_UNIT_SP,if (accountItem.isChecked) 20F else 16F)
        if (accountItem.isChecked) {
            TextViewCompat.setTextAppearance(view.tv_cash_account_type, R.style.BoldText)
        } else {
            view.tv_cash_account_type.typeface = Typeface.DEFAULT
        }
        view.tv_cash_account.setTextSize(TypedValue.COMPLEX_UNIT_SP,if (accountItem.isChecked) 14F else 11F)
        val lp = view.tv_cash_account.layoutParams
        lp.width = view.context.dipIntToPx(if (accountItem.isChecked) 57 else 44)
        lp.height = view.context.dipIntToPx(if (accountItem.isChecked) 20 else 16)
        view.tv_cash_account.layoutParams = lp
        // accountType is used as a string resource id.
        view.tv_cash_account_type.text = view.context.getString(accountItem.accountType)
        view.tv_cash_account.text = accountItem.account
        view.tv_cash_account_type.isSelected = accountItem.isChecked
        view.tv_cash_account.isSelected = accountItem.isChecked
        // For the only account, the divider line always stays unselected.
        if (accountItem.isOnly) {
            view.v_cash_line.isSelected = false
        } else {
            view.v_cash_line.isSelected = accountItem.isChecked
        }
        view.tv_cash_account_type.setOnClickListener {
            dataCollector.trackEvent(it.context, "my_acc_type",
                mapOf("acc_tp" to "现金账户"))
            // Switching account goes through the view model; the bar is redrawn when accountItems
            // emits again.
            mineViewModel.switchAccount(AccountType.CASH_TYPE)

        }
    }

    /**
     * Mirrors bindCashAccountData on the margin views, reports the margin label on click and
     * switches to MARGIN_TYPE.
     */
    private fun bindMarginAccountData(view : View, accountItem: AccountItem){

        view.tv_margin_account_type.setTextSize(TypedValue.COMPLEX_UNIT_SP,if (accountItem.isChecked) 20F else 16F)
        if (accountItem.isChecked) {
            TextViewCompat.setTextAppearance(view.tv_margin_account_type, R.style.BoldText)
        } else {
            view.tv_margin_account_type.typeface = Typeface.DEFAULT
        }
        view.tv_margin_account.setTextSize(TypedValue.COMPLEX_UNIT_SP,if (accountItem.isChecked) 14F else 11F)
        val lp = view.tv_margin_account.layoutParams
        lp.width = view.context.dipIntToPx(if (accountItem.isChecked) 57 else 44)
        lp.height = view.context.dipIntToPx(if (accountItem.isChecked) 20 else 16)
        view.tv_margin_account.layoutParams = lp
        view.tv_margin_account_type.text = view.context.getString(accountItem.accountType)
        view.tv_margin_account.text = accountItem.account
        view.tv_margin_account_type.isSelected = accountItem.isChecked
        view.tv_margin_account.isSelected = accountItem.isChecked
        if (accountItem.isOnly) {
            view.v_margin_line.isSelected = false
        } else {
            view.v_margin_line.isSelected = accountItem.isChecked
        }
        view.tv_margin_account_type.setOnClickListener {
            dataCollector.trackEvent(it.context, "my_acc_type",
                mapOf("acc_tp" to "孖展账户"))
            mineViewModel.switchAccount(AccountType.MARGIN_TYPE)
        }
    }

    private fun bindAccountView(view : View, accountItems: AccountItems){
        // The height is reset to 56dp on every bind, because an earlier bind with no accounts left
        // it at 0.
        var lp = view.layoutParams
        lp.height = view.context.dipIntToPx(56)
        view.layoutParams = lp
        when {
            accountItems.cashAccount != null && accountItems.marginAccount != null -> {
                // With both accounts, the guidelines at 0.1 and 0.59 split the bar into two
                // groups.
                view.gl_mine_one.setGuidelinePercent(0.1F)
                view.gl_mine_two.setGuidelinePercent(0.59F)

                bindCashAccountData(view, accountItems.cashAccount!!)
                bindMarginAccountData(view, accountItems.marginAccount!!)
            }
            accountItems.cashAccount != null -> {
                view.gl_mine_one.setGuidelinePercent(0.1F)
                // With cash only, the second guideline at 1F pushes the margin group to the right
                // edge.
                view.gl_mine_two.setGuidelinePercent(1F)
                bindCashAccountData(view, accountItems.cashAccount!!)
            }
            accountItems.marginAccount != null -> {
                // With margin only, the first guideline at 1F moves the cash group out, and the
                // margin group starts at 0.1.
                view.gl_mine_one.setGuidelinePercent(1F)
                view.gl_mine_two.setGuidelinePercent(0.1F)
                bindMarginAccountData(view, accountItems.marginAccount!!)
            }
            else -> {
                lp = view.layoutParams
                // With neither account, a zero height collapses the bar.
                lp.height = 0
                view.layoutParams = lp
            }
        }
    }

    /**
     * whichItem "fund", "stk" or "bond" picks the flag to set. Any other string gives an unchanged
     * copy. currentPosition must index a SecuritiesListItem in mineList.
     */
    override fun onIsExpandChange(whichItem: String, currentPosition: Int, isExpand: Boolean) {
        val newList = mutableListOf<MineItem>()
        val securitiesItem = mineList[currentPosition] as SecuritiesListItem
        val change = securitiesItem.copy(
            fundIsExpand = if (whichItem == "fund") isExpand else securitiesItem.fundIsExpand,
            stkIsExpand = if (whichItem == "stk") isExpand else securitiesItem.stkIsExpand,
            bondIsExpand = if (whichItem == "bond") isExpand else securitiesItem.bondIsExpand
        )
        // Every SecuritiesListItem entry is swapped for the changed copy; all other items are
        // reused as they are.
        for (item in mineList){
            if (item is SecuritiesListItem) {
                newList.add(change)
                continue
            }
            newList.add(item)
        }
        val adapter = recyclerView.adapter as MineAdapter
        mineList = newList
        adapter.submitList(newList){
            changeAccountLayoutVisibility(recyclerView = recyclerView, toolbar = tool_mine_bar,includeAccountLayout = include_account_layout)
        }
    }

    //根据透明度，修改颜色值
    private fun changeAlpha(color: Int, fraction: Float): Int {
        // Keeps the RGB and scales only the alpha. For example, opaque white with fraction 0.5
        // gives alpha 255 * 0.5 = 127.5, truncated to 127.
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    // 手动更新标题栏
    private fun handleToolBar(recyclerView: RecyclerView?, toolbar: Toolbar?){
        // The work is posted so it runs after the pending layout and reads current child
        // positions.
        toolbar?.post {
            recyclerView?.layoutManager?.apply{
                val firstVisibleItemPosition = (this as LinearLayoutManager).findFirstVisibleItemPosition()
                // 滚动超过最大高度，设置背景色为不透明
                if (firstVisibleItemPosition > 0){

                    toolbar.setBackgroundResource(android.R.color.white)
                    toolbar.tv_mine_title.visibility = View.VISIBLE
                }else{
                    val itemView = this.findViewByPosition(firstVisibleItemPosition)
                    // distance is how far the first row's top has moved above the list top. It is
                    // 0 if that view is missing.
                    val distance = -(itemView?.top ?: 0)
                    if (distance > toolbar.height){
                        toolbar.setBackgroundResource(android.R.color.white)
                        toolbar.tv_mine_title.visibility = View.VISIBLE
                    }else{
                        toolbar.tv_mine_title.visibility = View.INVISIBLE
                        val realHeight = toolbar.height
                        // For example, a 200px toolbar and 50px of scroll give rate 0.25, so white
                        // at alpha 63 and the title still hidden.
                        val rate = distance * 1.0f / realHeight
                        toolbar.setBackgroundColor(changeAlpha(ContextCompat.getColor(requireContext(), android.R.color.white), rate))
                    }
                }

            }
        }
    }

    private fun changeAccountLayoutVisibility(recyclerView: RecyclerView?,toolbar: Toolbar?,includeAccountLayout : View?){
        // Posted so it runs after layout. It relies on the adapter being a MineAdapter with a
        // LinearLayoutManager.
        recyclerView?.post {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            val mhAdapter = recyclerView.adapter as MineAdapter
            val list = mhAdapter.currentList
            // 第三项是账户栏时，根据其位置决定顶部账户栏是否显示
            if (list.size > 2 && list[2] is AccountItems) {
                // 账户栏所在的item仍在可见范围内
                if (linearLayoutManager.findFirstVisibleItemPosition() <= 2) {
                    // If row 2 has no view yet, the visibility is left as it was.
                    val item = linearLayoutManager.findViewByPosition(2) ?: return@post
                    val itemTop = item.top
                    if (toolbar != null) {
                        // The pinned bar shows once the list's account row reaches the toolbar's
                        // bottom, so the bar stays in view at the top.
                        if (itemTop <= toolbar.height) {
                            includeAccountLayout?.visibility = View.VISIBLE
                        } else {
                            includeAccountLayout?.visibility = View.GONE
                        }
                    }
                } else {
                    // When row 2 has scrolled past, the list's own account row is off screen, so
                    // the pinned bar stays shown.
                    includeAccountLayout?.visibility = View.VISIBLE
                }
            } else {
                includeAccountLayout?.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        // The listener is removed before the RecyclerView goes away.
        recyclerView.removeOnScrollListener(scrollListener)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // 第一个显示的Item的position
        val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleView = layoutManager.findViewByPosition(firstItemPosition)
        // 第一个显示的Item距离列表顶部的距离
        val offset = firstVisibleView?.top ?: 0
        mineViewModel.saveScrollPosition(Pair(firstItemPosition, offset))
        super.onDestroyView()
        (requireActivity() as AppCompatActivity).setSupportActionBar(null)
    }
}
