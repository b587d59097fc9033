/*
 * Shows finance banners in a RecyclerView: each item loads its image through Glide with rounded
 * corners and a placeholder, and tapping it logs a tracking event and opens the banner URL as an
 * H5 page. ListAdapter diffs submitted lists with FinanceHotSpotAdapterDiff. onBindViewHolder
 * hands each item and its position to bindData, which sets that item's margins.
 */
package com.calrenia.intl.main.main.finance.discover

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Tracker
import app.fund.model.FinanceBanner
import app.data.model.openH5AppByURL
import app.core.dipIntToPx
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calrenia.intl.R

class FinanceHotSpotAdapter(private val dataCollector: Tracker) :
    ListAdapter<FinanceBanner, FinanceHotSpotAdapter.ViewHolder>(FinanceHotSpotAdapterDiff()) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(data: FinanceBanner, position: Int) {
            val size = itemView.context.dipIntToPx(10)
            // The 10dp corner radius is converted to pixels for the current screen density.
            val options = RequestOptions.bitmapTransform(RoundedCorners(size))
            Glide.with(itemView.findViewById<ImageView>(R.id.iv_banner))
                .load(data.img)
                .apply(options)
                .placeholder(R.drawable.common_default_pic_corner_bg)
                .into(itemView.findViewById<ImageView>(R.id.iv_banner))
            // This cast only succeeds if iv_banner is the root of the inflated item layout, since
            // only direct RecyclerView children get RecyclerView.LayoutParams.
            val params = itemView.findViewById<ImageView>(R.id.iv_banner).layoutParams as RecyclerView.LayoutParams
            val leftSize = itemView.context.dipIntToPx(16)
            val middleLeftSize = itemView.context.dipIntToPx(4)
            // Outer edges get 16dp and inner edges 4dp, so neighbouring banners sit 8dp apart;
            // with three items, position 0 gets start 16 and end 4, and position 2 gets start 4
            // and end 16. With a single item, position 0 matches the first branch, so its end
            // margin is 4dp.
            when (position) {
                0 -> {
                    params.marginStart = leftSize
                    params.marginEnd = middleLeftSize
                }
                itemCount - 1 -> {
                    params.marginStart = middleLeftSize
                    params.marginEnd = leftSize
                }
                else -> {
                    params.marginStart = middleLeftSize
                    params.marginEnd = middleLeftSize
                }
            }
            // Assigning the params back makes the view request a new layout with the updated
            // margins.
            itemView.findViewById<ImageView>(R.id.iv_banner).layoutParams = params
            itemView.setOnClickListener {
                // Banners without url neither log the click nor open a page.
                if (data.url.isEmpty()) return@setOnClickListener
                // The banner title is sent under the key info_cont.
                dataCollector.trackEvent(it.context, "financing_disc_hot_spot", mapOf("info_cont" to data.title))
                it.context.openH5AppByURL(data.url)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.home_middle_banner_layout, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position), position)
    }

}
