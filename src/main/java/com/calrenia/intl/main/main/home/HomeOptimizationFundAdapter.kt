/*
 * Binds a fixed list of FundModel rows, each showing a tag, name, colored return rate and return
 * text; tapping a row opens the fund's URL. HomeViewModel passes in the whole recommended fund
 * list through OptimizationFundItem, so this adapter shows every fund, not only the first one.
 */
package com.calrenia.intl.main.main.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.browse.ColorNumber
import app.browse.FundModel
import app.data.model.openH5AppByURL
import com.calrenia.intl.R

/**
 * 首页-自选基金精选列表：名称、业绩和说明，点击打开基金的H5页
 */
class HomeOptimizationFundAdapter(private val context: Context, private val fundList: List<FundModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = fundList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.home_rcv_group_fund_item_layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = fundList[position]
        // ColorNumber.fromPercent turns the raw return rate into the display text and a color
        // resource id. Both the text and the color below come from this one result, so they always
        // agree.
        val rate = ColorNumber.fromPercent(model.returnRate)
        // Only the first tag is shown. A fund with no tags gets an empty label, which also clears
        // any text left over from a recycled row.
        holder.itemView.findViewById<TextView>(R.id.tv_fund_tag).text = model.tagList.firstOrNull()?.tagName ?: ""
        holder.itemView.findViewById<TextView>(R.id.tv_fund_name).text = model.fundName
        holder.itemView.findViewById<TextView>(R.id.tv_fund_yield_rate).text = rate.number
        holder.itemView.findViewById<TextView>(R.id.tv_fund_yield_rate).setTextColor(ResourcesCompat.getColor(context.resources, rate.color, null))
        holder.itemView.findViewById<TextView>(R.id.tv_fund_yield_rate_date).text = model.returnText
        holder.itemView.setOnClickListener { context.openH5AppByURL(model.url) }
    }
}
