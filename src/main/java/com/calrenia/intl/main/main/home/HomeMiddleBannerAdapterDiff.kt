/*
 * Decides when two Banner objects are the same item, and when a rebound row needs its content
 * redrawn.
 */
package com.calrenia.intl.main.main.home

import androidx.recyclerview.widget.DiffUtil
import app.browse.Banner

class HomeMiddleBannerAdapterDiff : DiffUtil.ItemCallback<Banner>() {
    /**
     * Two banners count as the same item only when both link and image match. Any other field
     * change counts as a content change.
     */
    override fun areItemsTheSame(oldItem: Banner, newItem: Banner) = oldItem.url == newItem.url && oldItem.img == newItem.img

    override fun areContentsTheSame(oldItem: Banner, newItem: Banner) = oldItem == newItem
}
