/*
 * Lets a list adapter diff banners. Two banners are the same item when their url matches, and
 * unchanged when they are equal by equals.
 */
package com.calrenia.intl.main.main.finance.discover

import androidx.recyclerview.widget.DiffUtil
import app.fund.model.FinanceBanner

class FinanceHotSpotAdapterDiff : DiffUtil.ItemCallback<FinanceBanner>() {

    override fun areItemsTheSame(oldItem: FinanceBanner, newItem: FinanceBanner) = oldItem.url == newItem.url

    override fun areContentsTheSame(oldItem: FinanceBanner, newItem: FinanceBanner) = oldItem == newItem
}
