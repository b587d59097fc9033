/*
 * Binds the rows of the mine tab to one layout per item type code. bind dispatches on the concrete
 * MineItem, and most clicks go back to MineViewModel (reload, account switch) or to the login
 * flow. The securities row builds its fund and stock rows by hand inside a LinearLayout and its
 * bond rows through MineBondAdapter. Expanding or collapsing a list does not redraw the row
 * itself; it only reports the new state to expandStateStore. The row changes once a new item
 * carrying the new flag is bound.
 */
package com.calrenia.intl.main.main.mine

import account.model.AccountAssetsItem
import account.model.AccountItem
import account.model.AccountItems
import account.model.AccountType
import account.model.FixedTabItem
import account.model.Fund
import account.model.GuessYouLikeItem
import account.model.HeaderOfLoginItem
import account.model.HeaderOfNoLoginItem
import account.model.LoadStateItem
import account.model.MineFundItem
import account.model.MineItem
import account.model.OtherFundItem
import account.model.RiskAssessItem
import account.model.SecuritiesListItem
import account.model.TitleItem
import account.model.YieldsTipsDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.browse.ColorNumber
import app.browse.ViewState
import app.data.model.DistributedPageLoader
import app.data.model.openH5AppByAppId
import app.data.model.openH5AppByURL
import com.bumptech.glide.Glide
import com.calrenia.intl.R
import com.calrenia.third.DataCollector
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import trade.login.model.AccountLoginFlow

/**
 * Rows of the mine tab. The layout follows each item's type code; the fund, stock and bond lists
 * show three rows until expanded, and expand changes go to expandStateStore.
 */
class MineAdapter(
    private val accountLoginFlow: AccountLoginFlow,
    private val mineViewModel: MineViewModel,
    private val dataCollector: DataCollector,
    private val pageLoader: DistributedPageLoader,
    val expandStateStore: OnExpandChangeListener
) : ListAdapter<MineItem, MineAdapter.MineViewHolder>(MineItemDiffCallback()) {

    /**
     * Receives which list was toggled ("fund" or "stk" from bindSecurities), the adapter position
     * and the requested state. The implementation owns that state, because the adapter never
     * stores it.
     */
    interface OnExpandChangeListener {
        fun onIsExpandChange(whichItem: String, currentPosition: Int, isExpand: Boolean)

        /**
         * The adapter calls only this method. By default it forwards straight to onIsExpandChange.
         */
        fun saveExpandState(whichItem: String, currentPosition: Int, isExpand: Boolean) =
            onIsExpandChange(whichItem, currentPosition, isExpand)
    }

    fun getTracker() = dataCollector

    /**
     * Each item's own type code is used as the view type, so the codes in onCreateViewHolder must
     * match what each MineItem reports.
     */
    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineViewHolder {
        // Codes 0 and 3 share the header layout. Any code not listed here gets the load-state
        // layout.
        val layout = when (viewType) {
            0, 3 -> R.layout.mine_rcv_header
            1 -> R.layout.mine_rcv_title
            2 -> R.layout.mine_rcv_guess_item
            4 -> R.layout.mine_rcv_assets
            5 -> R.layout.mine_rcv_fixed_tab
            10 -> R.layout.mine_rcv_risk
            11 -> R.layout.mine_rcv_account
            15 -> R.layout.mine_rcv_securities
            else -> R.layout.mine_rcv_load
        }
        // Passing the parent with attach set to false gives the view its RecyclerView layout
        // params but leaves the attaching to RecyclerView.
        return MineViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    /**
     * The position is passed on so that listeners can report which adapter row they belong to.
     */
    override fun onBindViewHolder(holder: MineViewHolder, position: Int) = holder.bind(getItem(position), position)

    inner class MineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Looks the view up again on every call, because the holder caches no views.
        private fun text(id: Int) = itemView.findViewById<TextView>(id)

        // Shows the number's text in the colour resource it carries, resolved against this view's
        // context.
        private fun TextView.setColorNumber(number: ColorNumber) {
            text = number.number
            setTextColor(ContextCompat.getColor(context, number.color))
        }

        fun bind(item: MineItem, position: Int) {
            val context = itemView.context
            when (item) {
                is HeaderOfNoLoginItem -> {
                    // A guest has no name yet: the row asks for the login. A level-1 user sees the
                    // profile and a prompt to open an account or to log in to trade.
                    val guest = item.name.isEmpty()
                    // The name falls back from userName to name. The account text is empty, so
                    // bindHeader hides the badge, and the community strip and arrow appear only
                    // for a non-guest.
                    bindHeader(item.avatar, if (guest) context.getString(item.noLoginName) else item.userName.ifEmpty { item.name },
                        if (guest) context.getString(item.desc) else item.profile, "", !guest)
                    text(R.id.tv_mine_prompt).visibility = if (guest) View.GONE else View.VISIBLE
                    // Both resources are always joined with a line break, but a guest never sees
                    // the result because the prompt is hidden for guests.
                    text(R.id.tv_mine_prompt).text = context.getString(item.noLoginName) + "\n" + context.getString(item.desc)
                    text(R.id.tv_mine_prompt).setBackgroundResource(item.pic)
                    // A non-empty appId opens that H5 app. Otherwise the trade login runs, with
                    // reloadData as its follow-up action.
                    text(R.id.tv_mine_prompt).setOnClickListener {
                        if (item.appId.isNotEmpty()) it.context.openH5AppByAppId(item.appId)
                        else accountLoginFlow.requireTradeLoginAction { mineViewModel.reloadData() }
                    }
                    // A guest can tap anywhere on the row to start the mobile login. Other users
                    // get the profile listener.
                    if (guest) itemView.setOnClickListener { accountLoginFlow.requireMobileLoginAction { mineViewModel.reloadData() } }
                    else itemView.setOnClickListener(UserInfoHeaderClickListener(itemView))
                }
                is HeaderOfLoginItem -> {
                    // The logged-in header shows the client id as the account badge. An empty
                    // client id hides that badge.
                    bindHeader(item.avatar, item.userName, item.profile, item.clientId, true)
                    text(R.id.tv_mine_prompt).visibility = View.GONE
                    itemView.setOnClickListener(UserInfoHeaderClickListener(itemView))
                    // Avatar, name, badge and arrow each get their own listener, and these are set
                    // again on every bind.
                    itemView.findViewById<View>(R.id.iv_mine_avatar).setOnClickListener(UserInfoAvatarClickListener(itemView))
                    text(R.id.tv_mine_name).setOnClickListener(UserInfoNameClickListener(itemView))
                    text(R.id.tv_mine_account).setOnClickListener(UserInfoBadgeClickListener(itemView))
                    itemView.findViewById<View>(R.id.iv_mine_arrow).setOnClickListener(UserInfoEntryClickListener(itemView))
                }
                is TitleItem -> {
                    text(R.id.tv_mine_item_title).text = context.getString(item.content)
                    val more = text(R.id.tv_mine_title_more)
                    // The "more" link shows only under the guess-you-like title. Its listener is
                    // attached to every title, but it stays hidden on the others.
                    more.visibility = if (item.content == R.string.mine_guess_you_like) View.VISIBLE else View.GONE
                    more.setOnClickListener(FundRankClickListener)
                }
                is GuessYouLikeItem -> {
                    text(R.id.tv_fund_name).text = item.fundName
                    text(R.id.tv_fund_return).setColorNumber(item.colorNumber)
                    text(R.id.tv_fund_return_text).text = item.returnText
                    text(R.id.tv_fund_tag).text = item.tagTex
                    itemView.setBackgroundResource(item.bg)
                    // Both the background and the row click come from the item, so a recycled row
                    // cannot keep an earlier item's link.
                    itemView.setOnClickListener(OpenLinkClickListener(item))
                }
                is AccountItems -> {
                    // Either account can be null. bindAccount then hides its bar.
                    bindAccount(text(R.id.tv_row_cash), item.cashAccount, AccountType.CASH_TYPE)
                    bindAccount(text(R.id.tv_row_margin), item.marginAccount, AccountType.MARGIN_TYPE)
                }
                is AccountAssetsItem -> {
                    text(R.id.tv_asset).text = item.asset
                    text(R.id.tv_fund_asset).text = item.fundAsset
                    text(R.id.tv_enable_balance).text = item.enableBalance
                    text(R.id.tv_income_value).setColorNumber(item.incomeValue)
                    text(R.id.tv_on_the_way).text = item.onTheWayMoney
                    // Opens the in-transit page address that the view model resolved.
                    text(R.id.tv_on_the_way).setOnClickListener { it.context.openH5AppByURL(item.onTheWayMoneyUrl) }
                    itemView.findViewById<ImageView>(R.id.iv_fund_tips).setOnClickListener(FundDialogClickListener)
                    val date = itemView.findViewById<ImageView>(R.id.iv_income_date)
                    date.setImageResource(item.icon)
                    date.setOnClickListener(ShowDateDialogListener(itemView, this@MineAdapter, item, date))
                }
                is FixedTabItem -> {
                    bindEntry(R.id.tv_earnings_detail, item.earningsDetailUrl)
                    bindEntry(R.id.tv_trade_record, item.tradeRecordUrl)
                    bindEntry(R.id.tv_fund_management, item.fundManagementUrl)
                    // Unlike the three links above, this entry opens a dialog listener instead of
                    // a page.
                    text(R.id.tv_mine_invest).setOnClickListener(ShowDialogMessageListener(itemView, this@MineAdapter, item))
                }
                is RiskAssessItem -> {
                    text(R.id.tv_risk).text = context.getString(item.titleResId)
                    text(R.id.tv_risk).setCompoundDrawablesWithIntrinsicBounds(item.pic, 0, 0, 0)
                    // The row stays bound even when hidden. It is collapsed with GONE, so it takes
                    // no space.
                    itemView.visibility = if (item.isShow) View.VISIBLE else View.GONE
                    itemView.setOnClickListener(RiskAssessClickListener(itemView, this@MineAdapter, itemView, item))
                }
                is SecuritiesListItem -> bindSecurities(item, position)
                is LoadStateItem -> {
                    // Only the error state makes the row tappable, and a tap there reloads. A tap
                    // on the loading row does nothing.
                    text(R.id.tv_load_state).setText(if (item.loadState == ViewState.ERROR) R.string.mine_load_error else R.string.mine_loading)
                    itemView.setOnClickListener { if (item.loadState == ViewState.ERROR) mineViewModel.reloadData() }
                }
                else -> Unit
            }
        }

        // Shared by both header types. The community links are rewired on every call even while
        // the strip is hidden.
        private fun bindHeader(avatar: String, name: String, profile: String, account: String, loggedIn: Boolean) {
            Glide.with(itemView).load(avatar).placeholder(R.drawable.ic_mine_header_pic)
                .into(itemView.findViewById(R.id.iv_mine_avatar))
            text(R.id.tv_mine_name).text = name
            text(R.id.tv_mine_profile).text = profile
            text(R.id.tv_mine_account).text = account
            // An empty account hides the badge, for example a guest's "".
            text(R.id.tv_mine_account).visibility = if (account.isEmpty()) View.GONE else View.VISIBLE
            itemView.findViewById<View>(R.id.ll_mine_community).visibility = if (loggedIn) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.iv_mine_arrow).visibility = if (loggedIn) View.VISIBLE else View.GONE
            text(R.id.tv_community_home).setOnClickListener(OpenCommunityHomeListener(itemView))
            text(R.id.tv_community_collect).setOnClickListener(OpenCommunityCollectListener(itemView))
            text(R.id.tv_community_comment).setOnClickListener(OpenCommunityCommentListener(itemView))
        }

        private fun bindAccount(view: TextView, account: AccountItem?, type: AccountType) {
            view.visibility = if (account == null) View.GONE else View.VISIBLE
            // A null account hides the view and returns before its text or listener is touched.
            account ?: return
            // Builds the text from the account label resource, a space and the account number.
            view.text = view.context.getString(account.accountType) + " " + account.account
            // isSelected marks the chosen account. A tap stores the new type and republishes the
            // rows through switchAccount.
            view.isSelected = account.isChecked
            view.setOnClickListener { mineViewModel.switchAccount(type) }
        }

        private fun bindEntry(id: Int, url: String) {
            text(id).setOnClickListener {
                // The module name sent is the entry's current label text, so it follows the
                // displayed language.
                dataCollector.trackEvent(it.context, "my_modu_clk", mapOf("modu" to text(id).text.toString()))
                it.context.openH5AppByURL(url)
            }
        }

        // Builds the tab bar, fills the rows of the selected tab and then sets up the more/less
        // control. Fund and stock rows go into ll_securities_list, and bond rows go into
        // rv_bond_list.
        private fun bindSecurities(item: SecuritiesListItem, position: Int) {
            val context = itemView.context
            // The tab order of fund, stock, bond matches selectedIndex 0, 1 and 2.
            val titles = listOf(R.string.mine_tab_fund, R.string.mine_tab_stock, R.string.mine_tab_bond).map { context.getString(it) }
            val indicator = itemView.findViewById<MagicIndicator>(R.id.mine_magic_indicator)
            // A new navigator and TitleIndicatorAdapter are built on every bind, given this item,
            // its position and the indicator.
            indicator.navigator = CommonNavigator(context).apply {
                adapter = TitleIndicatorAdapter(itemView, titles, this@MineAdapter, item, position, indicator)
            }
            // Highlights the selected tab directly, because no ViewPager drives this indicator.
            indicator.onPageSelected(item.selectedIndex)
            val list = itemView.findViewById<LinearLayout>(R.id.ll_securities_list)
            // Rows are added with addView. Without this clear, a rebind would stack the new rows
            // under the old ones.
            list.removeAllViews()
            val bondList = itemView.findViewById<RecyclerView>(R.id.rv_bond_list)
            // The bond tab uses the RecyclerView instead, so the linear list stays empty there.
            bondList.visibility = if (item.selectedIndex == 2) View.VISIBLE else View.GONE
            val size = when (item.selectedIndex) { 0 -> item.fundList.size; 1 -> item.stkList.size; else -> item.bondList.size }
            val expanded = when (item.selectedIndex) { 0 -> item.fundIsExpand; 1 -> item.stkIsExpand; else -> item.bondIsExpand }
            // With 5 funds collapsed, shown is 3; expanded, it is 5. With 2 funds it is 2 either
            // way.
            val shown = if (expanded) size else minOf(size, COLLAPSED_ROWS)
            when (item.selectedIndex) {
                // The last flag marks the final row shown, not the final fund in the list.
                0 -> item.fundList.take(shown).forEachIndexed { i, fund -> addFundRow(list, item, fund, position, i, i == shown - 1) }
                1 -> item.stkList.take(shown).forEachIndexed { i, stk ->
                    val row = OtherFundItem(stk, R.color.white, i == shown - 1)
                    addRow(list, row.stockName, row.marketValue, row.incomeBalance, row.incomeRate, item.incomeShowOrHide)
                }
                else -> {
                    // The bond adapter applies the three-row cut itself from bondIsExpand. The
                    // toggle listener receives that adapter as well as the item.
                    val bondAdapter = MineBondAdapter(item.bondList, item.bondIsExpand)
                    bondList.layoutManager = LinearLayoutManager(context)
                    bondList.adapter = bondAdapter
                    itemView.findViewById<View>(R.id.ll_look_more)
                        .setOnClickListener(ToggleBondListListener(itemView, this@MineAdapter, item, bondAdapter, position))
                }
            }
            // Only an empty fund tab gets the "no fund" row, which links to the fund ranking.
            // Empty stock and bond tabs show nothing.
            if (size == 0 && item.selectedIndex == 0) {
                val empty = LayoutInflater.from(context).inflate(R.layout.mine_rcv_title, list, false)
                empty.findViewById<TextView>(R.id.tv_mine_item_title).setText(R.string.mine_no_fund)
                empty.findViewById<TextView>(R.id.tv_mine_title_more).setOnClickListener(FundRankEntryClickListener)
                list.addView(empty)
            }
            // The more/less control shows only above three rows, for example from four funds
            // upward.
            itemView.findViewById<View>(R.id.ll_look_more).visibility = if (size > COLLAPSED_ROWS) View.VISIBLE else View.GONE
            text(R.id.tv_look_more).setText(if (expanded) R.string.discovery_put_away else R.string.discovery_see_more)
            itemView.findViewById<ImageView>(R.id.iv_look_more)
                .setImageResource(if (expanded) R.drawable.ic_arrow_up_grey else R.drawable.ic_arrow_down_grey)
            // For funds and stocks, a tap asks the store for the opposite of the state now drawn.
            // The bond tab keeps the ToggleBondListListener set above.
            if (item.selectedIndex != 2) {
                val which = if (item.selectedIndex == 0) "fund" else "stk"
                itemView.findViewById<View>(R.id.ll_look_more).setOnClickListener {
                    expandStateStore.saveExpandState(which, position, !expanded)
                }
            }
        }

        private fun addFundRow(list: LinearLayout, item: SecuritiesListItem, fund: Fund, position: Int, index: Int, last: Boolean) {
            // A fundID of "F1" resolves "df/fund/detail" with the query "?fundId=F1".
            val row = MineFundItem(fund, pageLoader.resolvePageUrl("df/fund/detail", "?fundId=" + fund.fundID), R.color.white, last)
            // Mode "1" shows the average cost yield, any other the diluted one.
            val yieldRate = if (fund.dilutedOrAverage == "1") fund.averageCostRate else fund.dilutedCostRate
            val view = addRow(list, row.fundName, row.marketVale, row.incomeBalance, ColorNumber.fromPercent(yieldRate), item.incomeShowOrHide)
            val tips = view.findViewById<ImageView>(R.id.iv_row_tips)
            tips.visibility = View.VISIBLE
            tips.setOnClickListener {
                // A non-numeric mode is passed to the tips dialog as 0.
                YieldsTipsDialog(it.context, position, index, fund.dilutedOrAverage.toIntOrNull() ?: 0).show()
            }
            // Rows with piFlag set show a private-fund tip instead of opening the detail page.
            if (row.piFlag) view.setOnClickListener(PrivateFundTipListener(view))
            else view.setOnClickListener { it.context.openH5AppByURL(row.url) }
        }

        // Inflates a row against the list to get layout params, then appends it. The row is
        // returned so the caller can add tips or a click. When show is false, amount and income
        // are masked, but the rate is always shown.
        private fun addRow(list: LinearLayout, name: String, amount: String, income: ColorNumber, rate: ColorNumber, show: Boolean): View {
            val view = LayoutInflater.from(list.context).inflate(R.layout.mine_rcv_security_row, list, false)
            view.findViewById<TextView>(R.id.tv_row_name).text = name
            view.findViewById<TextView>(R.id.tv_row_amount).text = if (show) amount else HIDDEN
            view.findViewById<TextView>(R.id.tv_row_income).apply { if (show) setColorNumber(income) else text = HIDDEN }
            view.findViewById<TextView>(R.id.tv_row_rate).setColorNumber(rate)
            list.addView(view)
            return view
        }
    }

    companion object {
        /**
         * MineBondAdapter uses this too, so all three lists cut at the same count.
         */
        const val COLLAPSED_ROWS = 3
        /**
         * Replaces the amount and income when incomeShowOrHide is false.
         */
        const val HIDDEN = "****"
    }
}
