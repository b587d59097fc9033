/*
 * Feeds BaseSettingItem lists to a RecyclerView through ListAdapter, which diffs each submitted
 * list against the previous one. Each row's viewType picks either the divider layout or the
 * setting layout. Only SettingItem rows are bound: a text comes from a string resource when its id
 * is non-zero and from the plain string otherwise. A tap hands the item to the onClick lambda.
 */
package com.calrenia.intl.main.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.setting.di.BaseSettingItem
import app.setting.di.SettingConstants
import app.setting.di.SettingItem
import com.calrenia.intl.R

/**
 * Rows of the settings screens: SettingItem rows (name, right text, arrow, bottom line) and divider rows.
 */
class SettingAdapter(private val onClick: (SettingItem) -> Unit) :
    ListAdapter<BaseSettingItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<BaseSettingItem>() {
        /**
         * Identity and contents both use equals, so a changed row is treated as removed and
         * re-added rather than updated in place.
         */
        override fun areItemsTheSame(old: BaseSettingItem, new: BaseSettingItem) = old == new
        override fun areContentsTheSame(old: BaseSettingItem, new: BaseSettingItem) = old == new
    }) {

    override fun getItemViewType(position: Int) = getItem(position).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == SettingConstants.TYPE_DIVIDER) R.layout.item_setting_divider else R.layout.item_setting
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Divider rows, and any other item that is not a SettingItem, keep their inflated layout
        // unbound.
        val item = getItem(position) as? SettingItem ?: return
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tv_name).text = if (item.nameId != 0) view.context.getString(item.nameId) else item.name
        view.findViewById<TextView>(R.id.tv_right).text = if (item.rightMsg != 0) view.context.getString(item.rightMsg) else item.rightText
        view.findViewById<View>(R.id.iv_arrow).visibility = item.rightArrowVisibility
        view.findViewById<View>(R.id.v_bottom_line).visibility = item.bottomLineVisibility
        view.setOnClickListener { onClick(item) }
    }
}
