/*
 * Shows the recommend information list: a header row holding a horizontal strip of items, followed
 * by article rows that open a web page when tapped. The base adapter supplies paging through
 * onLoadListener and a skeleton loading footer, and this class only creates and binds the content
 * holders. onCreateContentViewHolder picks a layout from the view type, while
 * onBindContentViewHolder picks a bind method from the item's class, so each item's view type has
 * to agree with its class. The injected DataCollector is shared: the header hands it to
 * GeLongHuiAdapter, and article rows use it to log taps.
 */
package com.calrenia.intl.main.main.information.recommend

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calrenia.intl.R
import app.information.data.InformationBannerListItem as InformationHeaderItem
import app.information.data.InformationRecommendItem
import com.calrenia.intl.main.main.information.base.BaseViewHolder
import com.calrenia.intl.main.main.information.base.InformationListBaseAdapter
import app.common.util.createLoadingFooter
import app.common.util.inflate
import app.data.model.openH5AppByURL
import com.calrenia.third.DataCollector

/**
 * The loading footer is built from the skeleton drawable plus a float that is passed unchanged to
 * createLoadingFooter.
 */
class RecommendAdapter(
    onLoadListener: () -> Unit,
    private val dataCollector: DataCollector,
) :
    InformationListBaseAdapter(
        onLoadListener,
        createLoadingFooter(
            R.drawable.information_recommend_skeleton,
            1.9306667f
        )
    ) {
    inner class HeaderViewHolder(itemView: View) :
        BaseViewHolder(itemView) {
        init {
            // The strip's layout manager and adapter are installed once per holder here, so
            // bindView only has to hand it a new list through submitList.
            itemView.findViewById<RecyclerView>(R.id.rv_gelonghui).apply {
                this.layoutManager =
                    LinearLayoutManager(context).apply {
                        this.orientation = RecyclerView.HORIZONTAL
                    }
                adapter = GeLongHuiAdapter(dataCollector)
            }
        }

        fun bindView(itemModel: InformationHeaderItem) {

            itemView.run {
                // With a null or empty list, both the strip and its caption are hidden. Otherwise
                // both are shown again, since a recycled holder may have hidden them on an earlier
                // bind.
                if (itemModel.list.isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.tv_guolonghui).visibility =
                        View.GONE
                    findViewById<RecyclerView>(R.id.rv_gelonghui).visibility = View.GONE
                } else {
                    findViewById<RecyclerView>(R.id.rv_gelonghui).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_guolonghui).apply {
                        visibility = View.VISIBLE
                        this.setText(R.string.information_recommend_guolonghui)
                    }
                    // The cast holds because init always installs a GeLongHuiAdapter on this same
                    // view.
                    findViewById<RecyclerView>(R.id.rv_gelonghui).apply {
                        (this.adapter as GeLongHuiAdapter).submitList(itemModel.list)
                    }
                }
                // The captions are set from string resources on every bind, so any rebind picks up
                // the strings for the current language.
                findViewById<AppCompatTextView>(R.id.tv_recommend).setText(
                    R.string.information_recommend_information
                )
            }
        }
    }

    inner class RecommendViewHolder(itemView: View) :
        BaseViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // A row leaving the list (a refresh, its remove animation) has no position and
                // opens nothing.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                (getItem(adapterPosition) as InformationRecommendItem).let { itemModel ->
                    it.context.openH5AppByURL(itemModel.url)
                    // Logs the tap with the information module label as the module and the article
                    // title as the code.
                    dataCollector.trackEvent(
                        it.context,
                        "info_detail_1",
                        mapOf(
                            "modu" to it.context.getString(R.string.information_recommend_information),
                            "info_code" to itemModel.title,
                        )
                    )
                }
            }
        }
        fun bindView(itemModel: InformationRecommendItem){
            itemView.run {
                findViewById<AppCompatTextView>(R.id.tv_title).text = itemModel.title
                findViewById<AppCompatTextView>(R.id.tv_time).text = itemModel.publishTime
                // An empty img skips Glide entirely. Otherwise the default background shows as a
                // placeholder until the image has loaded.
                if (itemModel.img.isNotEmpty()) {
                    Glide.with(findViewById<AppCompatImageView>(R.id.iv_img)).load(itemModel.img)
                        .placeholder(R.drawable.information_default_bg).into(
                            findViewById<AppCompatImageView>(
                                R.id.iv_img
                            )
                        )
                }
                findViewById<AppCompatTextView>(R.id.tv_source).text = itemModel.source
                findViewById<AppCompatTextView>(R.id.tv_tag).text = itemModel.tagName
            }
        }
    }

    /**
     * Dispatches on the item's class. An item that is neither a header item nor a recommend item
     * binds nothing.
     */
    override fun onBindContentViewHolder(holder: BaseViewHolder, position: Int) {
        holder.run {
            getItem(position).let {
                if (it is InformationHeaderItem)
                    (holder as HeaderViewHolder).bindView(it)
                else if (it is InformationRecommendItem)
                    (holder as RecommendViewHolder).bindView(it)
            }
        }
    }

    override fun onCreateContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        // Types 11 and 12 share one holder class and differ only in layout. Any other type, not
        // only the header's, gets a header holder.
        return when (viewType) {
            11 -> {// item with image
                RecommendViewHolder(
                    parent.inflate(
                        R.layout.information_recommend_rcv_item
                    )
                )
            }
            12 -> {// item without image
                RecommendViewHolder(
                    parent.inflate(
                        R.layout.information_recommend_no_img_rcv_item
                    )
                )
            }
            else -> {//header
                HeaderViewHolder(
                    parent.inflate(
                        R.layout.information_recommend_rcv_header_layout
                    )
                )
            }
        }
    }
}
