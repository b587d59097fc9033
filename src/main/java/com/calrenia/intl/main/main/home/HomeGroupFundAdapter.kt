/*
 * Turns each Combine into a row: convert passes the item, its position and the listSize fixed at
 * construction to MyViewHolder.bindView. bindView fills the tag, the name with currency, the
 * coloured return rate and the return text, sets the click action and hides the divider on the
 * last row.
 */
package com.calrenia.intl.main.main.home

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrenia.intl.R
import app.data.model.openH5AppByURL
import com.calrenia.third.DataCollector
import app.browse.*

/**
 * 首页-组合基金列表
 */
class HomeGroupFundAdapter(mContext: Context,
                           listSize: Int,
                           layoutResId: Int, dataCollector: DataCollector
) : BaseQuickAdapter<Combine, HomeGroupFundAdapter.MyViewHolder>(layoutResId) {
    private var mContext = mContext
    // Set only in the constructor, so the last-row check compares against this count rather than
    // the adapter's current data size.
    private var listSize = listSize
    private val dataCollector: DataCollector = dataCollector
    override fun convert(holder: MyViewHolder, item: Combine) {
        holder.bindView(item, getItemPosition(item), listSize)
    }


    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bindView(model: Combine, currentPosition: Int, listSize: Int) {
            if (model.tagList.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_fund_tag).text = model.tagList[0].tagName
            } else {
                // A recycled holder must not keep the tag of the fund it showed before.
                itemView.findViewById<TextView>(R.id.tv_fund_tag).text = ""
            }

            itemView.findViewById<TextView>(R.id.tv_fund_name).text = model.combineName + " " + model.ccy
            itemView.findViewById<TextView>(R.id.tv_fund_yield_rate).text = ColorNumber.fromPercent(model.returnRate).number
            itemView.findViewById<TextView>(R.id.tv_fund_yield_rate).setTextColor(ResourcesCompat.getColor(itemView.resources,
                    ColorNumber.fromPercent(model.returnRate).color, null))
            itemView.findViewById<TextView>(R.id.tv_fund_yield_rate_date).text = model.returnText
            // The listener is set on every bind, so a reused row opens the fund it now shows. An
            // empty url means a click does nothing and no event is tracked.
            itemView.setOnClickListener {
                //点击事件采集
                if (model.url.isNotEmpty()) {  //打开Url
                    dataCollector.trackEvent(it.context, "main_page_prod_detail", mapOf("prod_tp" to "组合基金", "prod_code" to model.combineID))
                    it.context.openH5AppByURL(model.url)
                }
            }

            // With listSize 3, position 2 hides the divider while positions 0 and 1 show it. Both
            // branches set visibility because holders are reused.
            if (currentPosition + 1 == listSize) {
                itemView.findViewById<View>(R.id.view_line).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            }
        }
    }


}
