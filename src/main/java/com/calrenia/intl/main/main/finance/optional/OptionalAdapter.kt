/*
 * Shows a list of fund rows, bond rows, an empty-state row and a loading footer. ListAdapter diffs
 * the list with OptionalDiff. Each item's typeCode becomes its view type, which picks the layout,
 * while ViewHolder.bindView chooses what to bind by the item's Kotlin class, so the two must agree
 * for each item. Long-pressing a fund or bond row asks optionalViewModel to delete that position.
 * Tapping a row opens an H5 page or routes the user to login, to a bottom sheet offering account
 * opening or trade login, or to a tips dialog, and most of these taps are reported through
 * dataCollector.
 */
package com.calrenia.intl.main.main.finance.optional

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calrenia.happyload.HappyLoadLayout
import com.calrenia.intl.R
import app.fund.model.AppItem
import app.fund.model.DefaultTypedItem
import app.fund.model.OptionalBondItem
import app.fund.model.OptionalCommonItem
import app.fund.model.OptionalLoadItem
import app.fund.model.TypedItem
import app.browse.ColorNumber
import app.browse.ViewState
import app.common.util.AppUtils
import app.common.util.createLoadingFooter
import app.common.util.NumberFormatter
import app.ui.dialog.CommonDialog
import app.data.model.openH5AppByAppId
import app.data.model.openH5AppByURL
import app.analytics.Tracker
import trade.login.model.AccountLoginFlow
import kotlinx.android.synthetic.main.finance_optional_rcv_customer_layout.view.*
import kotlinx.android.synthetic.main.finance_optional_rcv_empty_layout.view.*

class OptionalAdapter(private val optionalViewModel: OptionalViewModel, private val dataCollector: Tracker, private val accountCtrl: AccountLoginFlow) :
        ListAdapter<TypedItem, OptionalAdapter.ViewHolder>(OptionalDiff()) {

    // The item's typeCode is passed through unchanged, so every code a TypedItem can carry must
    // have a matching branch in onCreateViewHolder.
    override fun getItemViewType(position: Int): Int {
        return getItem(position).typeCode
    }

    // Binding depends on the item's runtime class, not on the view type that chose the layout.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindView(item)
    }

    // The sheet layout is inflated with no parent, which is what the lint suppression covers. Each
    // choice records a "my_acc_rele" event with its own "modu" value before it acts.
    @SuppressLint("InflateParams")
    private fun showBottomSheetDialog(context: Context, appId: String) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.open_account_bottom_dialog_layout, null)
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(inflate)
        inflate.findViewById<TextView>(R.id.tv_open_account).setText(R.string.text_open_account_process)
        inflate.findViewById<TextView>(R.id.tv_open_account).setOnClickListener {
            // With an empty appId the tap does nothing, and the sheet stays open with nothing
            // tracked.
            if (appId.isNotEmpty()) {
                dataCollector.trackEvent(it.context, "my_acc_rele", mapOf("modu" to "开户"))
                it.context.openH5AppByAppId(appId)
                dialog.dismiss()
            }
        }
        inflate.findViewById<TextView>(R.id.tv_trade_login).setText(R.string.text_trade_login)
        inflate.findViewById<TextView>(R.id.tv_trade_login).setOnClickListener {
            dataCollector.trackEvent(it.context, "my_acc_rele", mapOf("modu" to "登录"))
            // The sheet is dismissed only after the trade login flow has been started.
            accountCtrl.startTradeLogin()
            dialog.dismiss()
        }

        inflate.findViewById<TextView>(R.id.tv_cancel).setText(R.string.dialog_button_cancel)
        inflate.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    // Codes 0 and 4 share the customer row layout, 1 is the footer and 3 is the load item. Any
    // other code, 2 included, falls back to the empty-state layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layoutId = when (viewType) {
            0 -> R.layout.finance_optional_rcv_customer_layout
            1 -> R.layout.finance_optional_rcv_footer_layout
            3 -> R.layout.recyclerview_load_item_layout
            4 -> R.layout.finance_optional_rcv_customer_layout
            else -> R.layout.finance_optional_rcv_empty_layout
        }
        return ViewHolder(inflater.inflate(layoutId, parent, false))
    }

    // Declared inner so that bindView's listeners can reach optionalViewModel, dataCollector,
    // accountCtrl and showBottomSheetDialog on the adapter.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Returns the bound itemView. Listeners are set inside each branch on every bind, so a
         * recycled view gets handlers that capture the new item.
         */
        fun bindView(item: TypedItem): View = itemView.apply {
            when (item) {
                is OptionalCommonItem -> {
                    tv_name.text = item.fundNameCN
                    tv_desc.text = item.isInCode
                    tv_type.text = item.ccy
                    tv_real_value.text = item.nav
                    tv_option_date.text = item.navDate
                    tv_day_up_down.text = item.colorNumber.number
                    // colorNumber supplies both the text and a color resource id, which is
                    // resolved against the view's resources.
                    tv_day_up_down.setTextColor(ResourcesCompat.getColor(resources, item.colorNumber.color, null))
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    setOnLongClickListener {
                        dataCollector.trackEvent(it.context, "financing_optional_prod_delete", mapOf("prod_code" to item.fundID))
                        // adapterPosition is -1 once the holder is removed or still waiting for
                        // layout. The check keeps that value away from requestDelete.
                        if (adapterPosition >= 0) {
                            optionalViewModel.requestDelete(adapterPosition)
                        }
                        true
                    }

                    setOnClickListener {
                        // An empty url makes the tap do nothing, and no detail event is tracked.
                        if (item.url.isNotEmpty()) {
                            it.context.openH5AppByURL(item.url)
                            dataCollector.trackEvent(it.context, "financing_optional_prod_detail", mapOf("prod_code" to item.fundID))
                        }
                    }
                }
                is OptionalBondItem -> {
                    tv_name.text = item.nameCn

                    // Risk levels "1" to "4" append an ordinal label and the record_level string
                    // to the ISIN code. Any other value, null included, shows the code alone.
                    when (item.riskLevel) {
                        "1" -> {
                            tv_desc.text = item.isinCode + "丨第一" + itemView.context.getString(R.string.record_level)

                        }
                        "2" -> {
                            tv_desc.text = item.isinCode + "丨第二" + itemView.context.getString(R.string.record_level)

                        }
                        "3" -> {
                            tv_desc.text = item.isinCode + "丨第三" + itemView.context.getString(R.string.record_level)

                        }
                        "4" -> {
                            tv_desc.text = item.isinCode + "丨第四" + itemView.context.getString(R.string.record_level)

                        }
                        else -> {
                            tv_desc.text = item.isinCode
                        }
                    }

                    // A blank price shows the literal "0.0000". Otherwise the price is formatted
                    // with the "#0.0000" pattern.
                    if (!AppUtils.isBlank(item.price)) {
                        tv_real_value.text = NumberFormatter.formatPriceText(item.price, "#0.0000")
                    } else {
                        tv_real_value.text = "0.0000"
                    }
                    tv_type.text = item.ccy
                    // fromPercent is called once for the text and again for the color, both from
                    // the same dayYield.
                    tv_day_up_down.text = ColorNumber.fromPercent(item.dayYield).number
                    tv_day_up_down.setTextColor(ResourcesCompat.getColor(resources, ColorNumber.fromPercent(item.dayYield).color, null))
                    // The first four characters are dropped and the next four are shown as two
                    // pairs, so "12345678" becomes "5678" and then "56-78".
                    var priceDate = item.priceDate
                    if (!priceDate.isNullOrEmpty()) {
                        try {
                            priceDate = priceDate.substring(4, priceDate.length)
                            tv_option_date.text = priceDate.substring(0, 2) + "-" + priceDate.substring(2, 4)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            tv_option_date.text = item.priceDate
                        }
                    } else {
                        tv_option_date.text = item.priceDate
                    }
                    // Same delete-on-long-press as fund rows, except that no delete event is
                    // tracked here.
                    this.setOnLongClickListener {
                        if (adapterPosition >= 0) {
                            optionalViewModel.requestDelete(adapterPosition)
                        }
                        true
                    }

                    setOnClickListener {
                        // userState "0" tracks a login event and routes to the mobile login path,
                        // and "1" opens the account sheet with a fixed app id. Any other state
                        // goes on to the PI check.
                        if (item.userState == "0") {
                            dataCollector.trackEvent(it.context, "my_acc_rele", mapOf("modu" to "登录"))
                            //没有登录交易账户
                            ARouter.getInstance().build("/main/mobileTelLogin").navigation(it.context)
                        } else if (item.userState == "1") {
                            //如果未开户
                            showBottomSheetDialog(it.context, "gj/account/open_hk")
                        } else {
                            // For PI clients, the second comma-separated field of piUnion decides
                            // the outcome: with "x,0" the url opens, and any other value shows the
                            // tips dialog. With fewer than two fields the index throws, the
                            // exception is caught, and the tap does nothing.
                            if (item.piClient == "Y") {
                                try {
                                    val piUnionList = item.piUnion.split(",")
                                    val piFlag = piUnionList[1]
                                    if (piFlag == "0") {
                                        if (item.url.isNotEmpty()) {
                                            it.context.openH5AppByURL(item.url)
                                        }
                                    } else {
                                        val dialog = CommonDialog(it.context)
                                        dialog.setTips(it.context.getString(R.string.text_warm_tips))
                                        dialog.setMessage(it.context.getString(R.string.record_pi_tips))
                                        dialog.setConfirm(it.context.getString(R.string.button_confirm), ConfirmDismissListener(dialog))
                                        dialog.show()
                                        // The cancel button is hidden after show, leaving only the
                                        // confirm button, which dismisses the dialog.
                                        dialog.hideCancel()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                if (item.url.isNotEmpty()) {
                                    it.context.openH5AppByURL(item.url)
                                }
                            }
                        }
                    }
                }
                is DefaultTypedItem -> {
                }
                is AppItem -> {
                    // Glide is given iv_empty as its lifecycle target, so the load is tied to that
                    // view.
                    Glide.with(iv_empty).load(R.drawable.finance_optional_empty).into(iv_empty)
                    tv_empty.setOnClickListener {
                        // An empty appId leaves the add button inert and tracks no event.
                        if(item.appId.isNotEmpty()){
                            it.context.openH5AppByAppId(item.appId)
                            dataCollector.trackEvent(it.context, "financing_optional_add", emptyMap())
                        }
                    }
                }

                is OptionalLoadItem -> {
                    // The cast succeeds only when this item's typeCode chose a layout whose root
                    // is a HappyLoadLayout. Otherwise it throws a ClassCastException.
                    val helper = itemView as HappyLoadLayout
                    when (item.loadState) {
                        ViewState.LOADING -> {
                            // A new loading handler is built and shown on every bind in the
                            // LOADING state. Other states leave the layout exactly as it was.
                            helper.loadingHandler = createLoadingFooter(R.drawable.finance_optional_skeleton_pic, 1.9306667f)
                            helper.showLoading()
                        }
                        else -> {}
                    }
                }
            }
        }

        /**
         * Only dismisses the dialog, since the PI tips dialog offers no other action.
         */
        private inner class ConfirmDismissListener(private val dialog: CommonDialog) : CommonDialog.ConfirmListener {
            override fun onConfirm() {
                dialog.dismiss()
            }
        }
    }

}
