/*
 * Lets DiffUtil match home-page sections across refreshes. areItemsTheSame requires the same
 * viewType and then compares the key fields for that section's class. areContentsTheSame relies on
 * the models' equals to decide whether a matched section is reported as changed.
 */
package com.calrenia.intl.main.main.home

import androidx.recyclerview.widget.DiffUtil
import app.browse.*
import app.browse.ListItem as HomeItemModel

class HomeItemDiffCallback : DiffUtil.ItemCallback<HomeItemModel>(){
    override fun areItemsTheSame(oldItem: HomeItemModel, newItem: HomeItemModel): Boolean {
        // When both items share a viewType but reach else (mixed classes, or a class not listed),
        // viewType alone decides identity. Header items also compare status, so a status change
        // counts as a different item rather than a content change.
        return oldItem.viewType == newItem.viewType && when{
            oldItem is HeaderOfNoLoginItem && newItem is HeaderOfNoLoginItem -> oldItem.banner == newItem.banner && oldItem.status == newItem.status
            oldItem is HeaderOfLoginItem && newItem is HeaderOfLoginItem -> oldItem.asset == newItem.asset && oldItem.status == newItem.status
            oldItem is FundOrHotSpotItem && newItem is FundOrHotSpotItem -> oldItem.hotList == newItem.hotList
            oldItem is AssistAdvertItem && newItem is AssistAdvertItem -> oldItem.banner == newItem.banner
            oldItem is FundCombineItem && newItem is FundCombineItem -> oldItem.combineID == newItem.combineID
            oldItem is PrivateProductItem && newItem is PrivateProductItem -> oldItem.fundID == newItem.fundID
            oldItem is WealthPlanItem && newItem is WealthPlanItem -> oldItem.banner==newItem.banner
            oldItem is BrowseRecordItem && newItem is BrowseRecordItem -> oldItem.recordStr == newItem.recordStr
            oldItem is SelectedInformationItem && newItem is SelectedInformationItem -> oldItem.information == newItem.information
            oldItem is TitleItem && newItem is TitleItem -> oldItem.name == newItem.name
            oldItem is HomeLoadItem && newItem is HomeLoadItem -> oldItem.loadState == newItem.loadState
            else -> true
        }
    }

    override fun areContentsTheSame(oldItem: HomeItemModel, newItem: HomeItemModel): Boolean {
        return oldItem == newItem
    }
}
