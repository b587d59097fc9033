/*
 * Shows one row per selected news item and, on a tap, records an analytics event and then opens
 * the item's page by URL. Each row reads its icon and section name as resource ids from
 * SelectedInformationItem, which HomeViewModel.toInformationItem fills in. Its title and time come
 * from the wrapped Information. The list is fixed at construction, and views are looked up again
 * on every bind.
 */
package com.calrenia.intl.main.main.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrenia.third.DataCollector
import app.browse.SelectedInformationItem
import app.data.model.openH5AppByURL
import com.calrenia.intl.R

/**
 * 首页-资讯列表：栏目图标和名称、标题、时间，点击打开资讯H5页并采集
 */
class HomeInformationNewsAdapter(
    private val context: Context,
    private val list: List<SelectedInformationItem>,
    private val dataCollector: DataCollector
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.home_rcv_selected_information_item_layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(item.icon)
        holder.itemView.findViewById<TextView>(R.id.tv_desc).setText(item.descOfIcon)
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.information.title
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = item.information.publishTime
        holder.itemView.setOnClickListener {
            // The event is sent before the page opens. "modu" takes the section name resolved in
            // the current locale, not the resource id, and "info_code" takes the article title.
            // For example, a "market" item reports the localized text of information_market_title.
            dataCollector.trackEvent(context, "info_detail_1", mapOf("modu" to context.getString(item.descOfIcon), "info_code" to item.information.title))
            context.openH5AppByURL(item.information.url)
        }
    }
}
