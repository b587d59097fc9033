/*
 * Tells DiffUtil which fund and hot-spot entries are the same entry across updates. The code must
 * match, then fundID for fund items or name plus url for hot spots, while other pairs match on
 * code alone. Contents rely on equals.
 */
package com.calrenia.intl.main.main.home

import androidx.recyclerview.widget.DiffUtil
import app.browse.*
import app.browse.BaseItem as FundSpotBaseItem

/**
 * 基金与热点列表的对比类
 */
class HomeHotSpotDiff : DiffUtil.ItemCallback<FundSpotBaseItem>(){
    override fun areItemsTheSame(oldItem: FundSpotBaseItem, newItem: FundSpotBaseItem): Boolean {
        return oldItem.code == newItem.code && when{
            oldItem is FundRecommendItem && newItem is FundRecommendItem -> oldItem.fundID == newItem.fundID
            oldItem is HotSpotItem && newItem is HotSpotItem -> oldItem.name==newItem.name&&oldItem.url == newItem.url
            else -> true
        }
    }

    override fun areContentsTheSame(oldItem: FundSpotBaseItem, newItem: FundSpotBaseItem): Boolean {
        return oldItem == newItem
    }
}
