package com.calrenia.intl.main.main.home

import androidx.recyclerview.widget.DiffUtil

/**
 * 基金与热点列表的对比类
 */
class HomeHotSpotDiff : DiffUtil.ItemCallback<FundSpotBaseItem>(){
    override fun areItemsTheSame(oldItem: FundSpotBaseItem, newItem: FundSpotBaseItem): Boolean {
        // Items must share a code first. A pair of fund items or a pair of hot-spot items must
        // also share its own key. Any other pairing is matched by code alone.
        return oldItem.getCode() == newItem.getCode() && when{
            oldItem is FundRecommendItem && newItem is FundRecommendItem -> oldItem.getFundID() == newItem.getFundID()
            oldItem is HotSpotItem && newItem is HotSpotItem -> oldItem.getName()==newItem.getName()&&oldItem.getUrl() == newItem.getUrl()
            else -> true
        }
    }

    override fun areContentsTheSame(oldItem: FundSpotBaseItem, newItem: FundSpotBaseItem): Boolean {
        return oldItem == newItem
    }
}
