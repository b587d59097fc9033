/*
 * Renders a sectioned article list on top of InformationListBaseAdapter, which also takes the
 * loading footer and the callback for loading more. onCreateContentViewHolder picks a row layout
 * from the view type. The header layout is given its own horizontal RecyclerView and adapter when
 * it is created, so binding only has to submit a new list. onBindContentViewHolder fills either a
 * section header or an article row. Tapping an article opens its URL and sends a tracking event
 * through dataCollector.
 */
package com.calrenia.intl.main.main.information.pointschool

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.createLoadingFooter
import app.common.util.inflate
import app.data.model.openH5AppByURL
import app.information.data.InformationBannerItem
import app.information.data.InformationPointSchoolItem
import app.information.data.InformationSectionItem
import com.bumptech.glide.Glide
import com.calrenia.intl.R
import com.calrenia.intl.main.main.information.base.BaseViewHolder
import com.calrenia.intl.main.main.information.base.InformationListBaseAdapter
import com.calrenia.intl.main.main.information.recommend.GeLongHuiAdapter
import com.calrenia.third.DataCollector

/**
 * 板块列表：顶部 section（横向 banner + 板块名），下面是文章行（13 有图，14 无图），点击打开文章并采集
 */
class PointSchoolAdapter(onLoadListener: () -> Unit, private val dataCollector: DataCollector) :
    InformationListBaseAdapter(onLoadListener, createLoadingFooter(R.drawable.information_recommend_skeleton, 1.9306667f)) {

    /**
     * Types 13 and 14 are article rows with and without an image. Every other view type falls
     * through to the section header layout.
     */
    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        13 -> BaseViewHolder(parent.inflate(R.layout.information_recommend_rcv_item))
        14 -> BaseViewHolder(parent.inflate(R.layout.information_recommend_no_img_rcv_item))
        else -> BaseViewHolder(parent.inflate(R.layout.information_recommend_rcv_header_layout)).apply {
            // The layout manager and adapter are set once per holder. onBindContentViewHolder
            // relies on this when it casts the adapter back to GeLongHuiAdapter to swap its list.
            itemView.findViewById<RecyclerView>(R.id.rv_gelonghui).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = GeLongHuiAdapter(dataCollector)
            }
        }
    }

    override fun onBindContentViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.run {
            if (item is InformationSectionItem) {
                // This list always hides the banner label, and the section name goes into
                // tv_recommend.
                findViewById<View>(R.id.tv_guolonghui).visibility = View.GONE
                (findViewById<RecyclerView>(R.id.rv_gelonghui).adapter as GeLongHuiAdapter)
                    .submitList(item.informationResponse.list.map { InformationBannerItem(it.title, it.img, it.url) })
                findViewById<TextView>(R.id.tv_recommend).text = item.dataItemsTitleName
            } else if (item is InformationPointSchoolItem) {
                findViewById<TextView>(R.id.tv_title).text = item.title
                findViewById<TextView>(R.id.tv_time).text = item.publishTime
                findViewById<TextView>(R.id.tv_tag).text = item.lable
                // An empty image address skips Glide completely and leaves iv_img as it is.
                if (item.img.isNotEmpty()) {
                    Glide.with(this).load(item.img).placeholder(R.drawable.information_default_bg).into(findViewById<ImageView>(R.id.iv_img))
                }
                // The listener captures this item. Rebinding a recycled holder replaces it, so a
                // tap always acts on the row currently shown.
                setOnClickListener {
                    context.openH5AppByURL(item.url)
                    // The event carries the item's plate as "modu" and its title as "info_code".
                    dataCollector.trackEvent(context, "info_detail_1", mapOf("modu" to item.plate, "info_code" to item.title))
                }
            }
        }
    }
}
