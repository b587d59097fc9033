/*
 * Tells DiffUtil how to match and compare rows of the "mine" list. areItemsTheSame first requires
 * an equal type field and then compares a key chosen per item class. areContentsTheSame falls back
 * to equals. DiffUtil calls the content check only for pairs it has already matched as the same
 * item.
 */
package com.calrenia.intl.main.main.mine

import account.model.AccountAssetsItem
import account.model.AccountItems
import account.model.GuessYouLikeItem
import account.model.HeaderOfLoginItem
import account.model.HeaderOfNoLoginItem
import account.model.LoadStateItem
import account.model.MineFundItem
import account.model.MineItem
import account.model.OtherFundItem
import account.model.RiskAssessItem
import account.model.TitleItem
import androidx.recyclerview.widget.DiffUtil

class MineItemDiffCallback : DiffUtil.ItemCallback<MineItem>() {
    override fun areItemsTheSame(oldItem: MineItem, newItem: MineItem): Boolean {
        // When the type fields differ, the method skips the when block and returns false at the
        // end.
        if (oldItem.type == newItem.type) {
            // Each branch applies only when both items are that class. A matching type with
            // different classes, or a class not listed here, falls through to else and counts as
            // the same item.
            return when {
                oldItem is HeaderOfNoLoginItem && newItem is HeaderOfNoLoginItem -> oldItem.appId == newItem.appId
                oldItem is TitleItem && newItem is TitleItem -> oldItem.content == newItem.content
                oldItem is GuessYouLikeItem && newItem is GuessYouLikeItem -> oldItem.fundID == newItem.fundID
                oldItem is HeaderOfLoginItem && newItem is HeaderOfLoginItem -> oldItem.clientId == newItem.clientId
                oldItem is RiskAssessItem && newItem is RiskAssessItem -> oldItem.titleResId == newItem.titleResId
                // Both accounts form the key, so a change to either one turns the row into a
                // removal plus an insertion rather than an update.
                oldItem is AccountItems && newItem is AccountItems ->
                    oldItem.cashAccount == newItem.cashAccount && oldItem.marginAccount == newItem.marginAccount
                oldItem is AccountAssetsItem && newItem is AccountAssetsItem -> oldItem.fundAsset == newItem.fundAsset
                oldItem is MineFundItem && newItem is MineFundItem -> oldItem.fundID == newItem.fundID
                oldItem is OtherFundItem && newItem is OtherFundItem -> oldItem.stockCode == newItem.stockCode
                // The key here is the load state itself, so a state change is treated as a new row
                // and not as a content change.
                oldItem is LoadStateItem && newItem is LoadStateItem -> oldItem.loadState == newItem.loadState
                // Items of the same type without a specific key count as the same item.
                else -> true
            }
        }
        return false
    }

    override fun areContentsTheSame(oldItem: MineItem, newItem: MineItem) = oldItem == newItem
}
