/*
 * Shows a horizontal strip of banner images loaded by Glide with rounded corners and a
 * placeholder. Each holder is bound with its item and position, and sets its click handling and
 * outer margins from that position. A click on a banner with a valid URL records a
 * "main_page_banner" event with the banner title, then passes the URL to openH5AppByURL.
 */
package com.calrenia.intl.main.main.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calrenia.intl.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calrenia.third.DataCollector
import app.browse.*
import app.common.util.AppUtils
import app.core.dipIntToPx
import app.data.model.openH5AppByURL

class HomeMiddleBannerAdapter(private val dataCollector: DataCollector) : ListAdapter<Banner, HomeMiddleBannerAdapter.ViewHolder>(HomeMiddleBannerAdapterDiff()) {

    /**
     * The position is passed on so the holder can choose its margins.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bindData(getItem(position), position)

    // The differ rebinds no unchanged item, so when the first or last item changes every item is
    // bound again for its outer margins.
    override fun onCurrentListChanged(previousList: MutableList<Banner>, currentList: MutableList<Banner>) {
        if (previousList.firstOrNull() != currentList.firstOrNull() || previousList.lastOrNull() != currentList.lastOrNull()) {
            notifyItemRangeChanged(0, currentList.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_middle_banner_layout, parent, false))

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: Banner, position: Int) {
            // The radius is 10 dp converted to pixels and applied as a bitmap transform, so the
            // loaded image itself gets the rounded corners.
            val corners = RoundedCorners(itemView.context.dipIntToPx(10))
            val options = RequestOptions.bitmapTransform(corners)
            Glide.with(itemView.findViewById<ImageView>(R.id.iv_banner))
                .load(item.img)
                .apply(options)
                .placeholder(R.drawable.common_default_pic_corner_bg)
                .into(itemView.findViewById<ImageView>(R.id.iv_banner))

            // The listener is replaced on every bind, so a recycled row acts on its current item.
            // An invalid URL skips tracking and navigation, but the Sensors click tracking still
            // runs.
            itemView.setOnClickListener {
                if (!AppUtils.isInvalidUrl(item.url)) {
                    dataCollector.trackEvent(it.context, "main_page_banner", mapOf("ad_name" to item.title))
                    it.context.openH5AppByURL(item.url)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            // The ImageView's params must be RecyclerView.LayoutParams, as they are when it is the
            // row root; any other type makes this cast throw.
            val layoutParams = itemView.findViewById<ImageView>(R.id.iv_banner).layoutParams as RecyclerView.LayoutParams

            val paddingHorizontal = itemView.context.dipIntToPx(16)
            val dividerHorizontal = itemView.context.dipIntToPx(4)

            // Branches are tried in order. With three items the start/end margins are 16/4, 4/4
            // and 4/16 dp; a single item matches 0 first and gets 16 start, 4 end.
            when (position) {
                0 -> {
                    layoutParams.marginStart = paddingHorizontal
                    layoutParams.marginEnd = dividerHorizontal
                }
                itemCount - 1 -> {
                    layoutParams.marginStart = dividerHorizontal
                    layoutParams.marginEnd = paddingHorizontal
                }
                else -> {
                    layoutParams.marginStart = dividerHorizontal
                    layoutParams.marginEnd = dividerHorizontal
                }
            }
            // Setting the params back makes the view lay out again with the new margins.
            itemView.findViewById<ImageView>(R.id.iv_banner).layoutParams = layoutParams
        }
    }

}
