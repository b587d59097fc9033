package com.calrenia.intl.main.main.home

import androidx.recyclerview.widget.DiffUtil

class HomeItemDiffCallback : DiffUtil.ItemCallback<HomeItemModel>(){
    override fun areItemsTheSame(oldItem: HomeItemModel, newItem: HomeItemModel): Boolean {
        // Matching view types is required first. The header keys include status, so a status
        // change counts as a different item, not a content change. Pairs not listed here match by
        // view type alone.
        return oldItem.getViewType() == newItem.getViewType() && when{
            oldItem is HeaderOfNoLoginItem && newItem is HeaderOfNoLoginItem -> oldItem.getBanner() == newItem.getBanner() && oldItem.getStatus() == newItem.getStatus()
            oldItem is HeaderOfLoginItem && newItem is HeaderOfLoginItem -> oldItem.getAsset() == newItem.getAsset() && oldItem.getStatus() == newItem.getStatus()
            oldItem is FundOrHotSpotItem && newItem is FundOrHotSpotItem -> oldItem.getHotListView() == newItem.getHotListView()
            oldItem is AssistAdvertItem && newItem is AssistAdvertItem -> oldItem.getBanner() == newItem.getBanner()
            oldItem is FundCombineItem && newItem is FundCombineItem -> oldItem.getCombineID() == newItem.getCombineID()
            oldItem is PrivateProductItem && newItem is PrivateProductItem -> oldItem.getFundID() == newItem.getFundID()
            oldItem is WealthPlanItem && newItem is WealthPlanItem -> oldItem.getBanner()==newItem.getBanner()
            oldItem is BrowseRecordItem && newItem is BrowseRecordItem -> oldItem.getRecordStr() == newItem.getRecordStr()
            oldItem is SelectedInformationItem && newItem is SelectedInformationItem -> oldItem.getInformationValue() == newItem.getInformationValue()
            oldItem is TitleItem && newItem is TitleItem -> oldItem.getName() == newItem.getName()
            oldItem is HomeLoadItem && newItem is HomeLoadItem -> oldItem.getLoadState() == newItem.getLoadState()
            else -> true
        }
    }

    /**
     * Runs only after areItemsTheSame is true. Any difference found by equals triggers a rebind of
     * that row.
     */
    override fun areContentsTheSame(oldItem: HomeItemModel, newItem: HomeItemModel): Boolean {
        return oldItem == newItem
    }
}
