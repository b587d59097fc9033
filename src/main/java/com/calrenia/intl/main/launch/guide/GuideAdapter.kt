/*
 * Binds a list of image URIs into a RecyclerView, one page per URI. Each page is an ImageView
 * created in code and filled by Glide when it is bound.
 */
package com.calrenia.intl.main.launch.guide

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * One full-page image per guide asset.
 */
class GuideAdapter(private val list: List<Uri>, private val context: Context) :
    RecyclerView.Adapter<GuideAdapter.ViewHolder>() {

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    /**
     * No layout is inflated: the ImageView is the holder's root. MATCH_PARENT with CENTER_CROP
     * makes each image fill the page, cropping rather than letterboxing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(ImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide.with(view) ties the request to that view, so a recycled holder's earlier load is
        // replaced by the new one.
        Glide.with(holder.imageView).load(list[position]).into(holder.imageView)
    }

    override fun getItemCount() = list.size
}
