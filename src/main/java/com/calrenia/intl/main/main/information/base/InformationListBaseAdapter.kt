/*
 * Base class for paged news lists, displayed through ListAdapter diffing. Rows of type 3 show the
 * load state in a bare FrameLayout: the loading state is filled by the footer lambda, and the
 * empty or error state shows a text row. Every other type is handed to the subclass's create and
 * bind methods.
 */
package com.calrenia.intl.main.main.information.base

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import app.information.data.InformationBaseItem
import app.information.data.InformationLoadStateItem
import com.calrenia.intl.R

/**
 * 资讯列表基类：加载状态行(type 3)由这里显示（加载中为 footer 骨架图，空、失败为文字，点击失败行回调
 * onLoadListener），其余行交给子类。
 */
abstract class InformationListBaseAdapter(
    private val onLoadListener: () -> Unit,
    private val footer: (LayoutInflater, ViewGroup) -> Unit
) : ListAdapter<InformationBaseItem, BaseViewHolder>(InformationItemDiff()) {

    abstract fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder

    abstract fun onBindContentViewHolder(holder: BaseViewHolder, position: Int)

    /**
     * This is made public so that subclasses and callers can read items by position.
     */
    public override fun getItem(position: Int): InformationBaseItem = super.getItem(position)

    override fun getItemViewType(position: Int) = getItem(position).type

    /**
     * A subclass must not use view type 3 for its own rows, or they would get this frame holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        if (viewType == 3) BaseViewHolder(FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }) else onCreateContentViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position)
        if (item !is InformationLoadStateItem) return onBindContentViewHolder(holder, position)
        val frame = holder.itemView as FrameLayout
        // Holders are recycled, so the frame is cleared before every bind. Without this, footer or
        // text views would pile up.
        frame.removeAllViews()
        if (item.loadState == InformationListBaseViewModel.LOADING) {
            footer(LayoutInflater.from(frame.context), frame)
        } else {
            frame.addView(TextView(frame.context).apply {
                setText(if (item.loadState == InformationListBaseViewModel.EMPTY) R.string.information_list_empty else R.string.information_list_error)
                // Both the empty row and the error row call onLoadListener when tapped, not only
                // the error row.
                setOnClickListener { onLoadListener() }
            })
        }
    }
}
