/*
 * Decides for RecyclerView diffing when two optional-list entries are one item and when a matched
 * item's contents changed, the latter by plain equality.
 */
package com.calrenia.intl.main.main.finance.optional

import androidx.recyclerview.widget.DiffUtil
import app.fund.model.OptionalCommonItem
import app.fund.model.TypedItem as OptionalItemModel
import app.fund.model.OptionalLoadItem

class OptionalDiff : DiffUtil.ItemCallback<OptionalItemModel>() {

    override fun areItemsTheSame(oldItem: OptionalItemModel, newItem: OptionalItemModel): Boolean =
        oldItem.typeCode == newItem.typeCode
                && if (oldItem is OptionalCommonItem && newItem is OptionalCommonItem) {
            oldItem.fundID == newItem.fundID
        } else !(oldItem is OptionalLoadItem && newItem is OptionalLoadItem
                && oldItem.loadState != newItem.loadState)

    override fun areContentsTheSame(oldItem: OptionalItemModel, newItem: OptionalItemModel): Boolean =
        oldItem == newItem

}
