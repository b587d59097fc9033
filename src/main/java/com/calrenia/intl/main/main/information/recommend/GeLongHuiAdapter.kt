/*
 * Shows banner items with a title and an image in a RecyclerView, and ListAdapter diffing decides
 * which rows are rebound. A tap opens the item's url in an H5 page and records an "info_detail_1"
 * event carrying the item's title. The last row gets a 16dp end margin, chosen from the position
 * at bind time. For that reason, a change to the last item forces every row to be rebound.
 */
package com.calrenia.intl.main.main.information.recommend

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.core.dipIntToPx
import com.calrenia.intl.R
import app.information.data.InformationBannerItem
import com.calrenia.intl.main.main.information.base.InformationItemDiff
import app.common.util.inflate
import app.data.model.openH5AppByURL
import com.calrenia.third.DataCollector
import kotlinx.android.synthetic.main.information_gelonghui_rcv_item.view.*

class GeLongHuiAdapter(private val dataCollector: DataCollector) :
    ListAdapter<InformationBannerItem, GeLongHuiAdapter.ViewHolder>(InformationItemDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            parent.inflate(
                R.layout.information_gelonghui_rcv_item
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    // The differ rebinds no unchanged item, so when the last item changes every item is bound
    // again for its end margin.
    override fun onCurrentListChanged(previousList: MutableList<InformationBannerItem>, currentList: MutableList<InformationBannerItem>) {
        // For example, when three items grow to four, the row at index 2 would keep its 16dp
        // margin without this. The range update rebinds all four rows, and the new last row at
        // index 3 gets the margin. Items are compared with InformationBannerItem equality.
        if (previousList.lastOrNull() != currentList.lastOrNull()) notifyItemRangeChanged(0, currentList.size)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {

                // The position is read at click time rather than captured at bind, so a click maps
                // to the item currently shown after list updates. An item leaving the list has no
                // position and opens nothing.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                getItem(adapterPosition)
                    .let { entity ->
                        it.context.openH5AppByURL(entity.url)
                        // The "modu" value is the localized recommend-module label, and
                        // "info_code" carries the item title, not an id.
                        dataCollector.trackEvent(
                           it.context,
                            "info_detail_1",
                            mapOf(
                                "modu" to it.context.getString(R.string.information_recommend_guolonghui),
                                "info_code" to entity.title
                            )
                        )
                    }
            }
        }

        /**
         * The position comes from onBindViewHolder and is used both to read the item and to decide
         * the margin.
         */
        fun bindView(position: Int) {
            getItem(position)
                .run {
                    itemView.apply {
                        tv_title.text = this@run.title
                        // The placeholder drawable shows while the image loads or if no image is
                        // set.
                        Glide.with(iv_img)
                            .load(this@run.img)
                            .placeholder(R.drawable.information_default_bg)
                            .into(iv_img)

                        (layoutParams as RecyclerView.LayoutParams)
                            .also { lp ->
                                lp.marginEnd = when (position) {
                                    // With five items, position 4 gets 16dp and positions 0 to 3
                                    // get 0. The explicit 0 clears a margin left on a recycled
                                    // view that once held the last row.
                                    itemCount - 1 -> context.dipIntToPx(16)
                                    else -> 0
                                }
                            }
                            .let { lp ->
                                layoutParams = lp
                            }
                    }
                }
        }
    }
}
