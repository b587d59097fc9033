/*
 * Shows top banners as a carousel that seems endless: getItemCount reports 50,000 positions
 * whenever the list is non-empty, and each bound position is folded back onto a real item by
 * modulo. getItemCount also stores the real size in realCount, which onBindViewHolder then uses as
 * the divisor. Each row loads the remote image, or else a local resource, or else the placeholder.
 */
package com.calrenia.intl.main.main.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calrenia.intl.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calrenia.third.DataCollector
import app.data.model.openH5AppByURL
import app.browse.*
import com.calrenia.intl.main.main.home.HomeMiddleBannerAdapterDiff as Diff

class HomeTopBannerAdapter(private val dataCollector: DataCollector) : ListAdapter<Banner, HomeTopBannerAdapter.ViewHolder>(Diff()) {
    companion object {
        const val VIRTUAL_COUNT = 5 * 10000
    }

    /**
     * Only getItemCount updates this value. An empty list reports zero items, so no bind runs with
     * a zero divisor.
     */
    private var realCount = 0

    /**
     * 通过真实count和虚拟的count取余，算出当前真实的位置
     */
    private fun realPosition(position: Int, size: Int = 2): Int {
        // For example, position 7 with 3 real items gives 1. The default size of 2 is not used
        // here, because onBindViewHolder always passes realCount.
        return position % size
    }

    //设置虚拟的count
    override fun getItemCount(): Int {
        realCount = super.getItemCount()
        return if (realCount == 0) 0 else VIRTUAL_COUNT
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bindData(getItem(realPosition(position, realCount)))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_top_banner_layout, parent, false))

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: Banner) {
            when (item.img.length) {
                // An img of length zero falls back to localImg, which Glide loads as a resource
                // id; a localImg of 0 means there is no image.
                0 -> if (item.localImg != 0) {
                    Glide.with(itemView.findViewById<ImageView>(R.id.iv_banner))
                        .load(item.localImg)
                        .placeholder(R.drawable.common_default_pic_bg)
                        .into(itemView.findViewById<ImageView>(R.id.iv_banner))
                } else {
                    // Without any image a recycled row shows the placeholder, not the banner it
                    // showed before.
                    Glide.with(itemView.findViewById<ImageView>(R.id.iv_banner)).clear(itemView.findViewById<ImageView>(R.id.iv_banner))
                    itemView.findViewById<ImageView>(R.id.iv_banner).setImageResource(R.drawable.common_default_pic_bg)
                }

                else -> Glide.with(itemView.findViewById<ImageView>(R.id.iv_banner))
                    .load(item.img)
                    .placeholder(R.drawable.common_default_pic_bg)
                    .into(itemView.findViewById<ImageView>(R.id.iv_banner))
            }
            // Unlike the middle banners, every click is tracked and its URL passed to
            // openH5AppByURL, with no URL check.
            itemView.setOnClickListener {
                dataCollector.trackEvent(it.context, "main_page_banner", mapOf("ad_name" to item.title))
                it.context.openH5AppByURL(item.url)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

}
