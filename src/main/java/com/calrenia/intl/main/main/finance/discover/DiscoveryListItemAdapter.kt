/*
 * Shows a fund list cut to COLLAPSED_COUNT rows unless isExpanded is set. Each row is bound
 * through FundBannerBinder, so list rows match carousel pages.
 */
package com.calrenia.intl.main.main.finance.discover

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.fund.model.DiscoveryFundModel
import app.fund.model.FundTitleItem
import com.calrenia.intl.R

/**
 * A category's funds, the first three until expanded; each row is bound like a carousel page.
 */
open class DiscoveryListItemAdapter(private val list: List<DiscoveryFundModel>, private val title: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Changing this does not notify. DiscoveryAdapter sets it before attaching the adapter.
     */
    var isExpanded = false

    /**
     * True only for more than three funds; DiscoveryAdapter uses it to show or hide "look more".
     */
    fun canExpand() = list.size > COLLAPSED_COUNT

    /**
     * Five funds show three rows collapsed and five expanded; two funds show two rows either way.
     */
    override fun getItemCount() = if (isExpanded) list.size else minOf(list.size, COLLAPSED_COUNT)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.finance_discovery_fund_item, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Builds a binder per row from the whole list and title, then fills only this row's fund
        // at its position.
        FundBannerBinder(holder.itemView, FundTitleItem(title, list)).fillBannerItem(null, holder.itemView, list[position], position)
    }

    companion object {
        const val COLLAPSED_COUNT = 3
    }
}

/** The fund list under a category with outer and inner tabs. */
class DiscoveryMultiChildItemAdapter(list: List<DiscoveryFundModel>, title: String) : DiscoveryListItemAdapter(list, title)
