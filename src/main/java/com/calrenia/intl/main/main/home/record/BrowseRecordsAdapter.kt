/*
 * Shows a browse-record list of date rows, record rows and a footer, chosen by each item's
 * category. Edit mode is one flag shared by all rows: it shows the checkboxes and hides the follow
 * toggle. The adapter never changes items itself. Checks, follow toggles and bond detail go to
 * Callback, and the owner updates dataList. recordType selects the behavior: "bondTrack" sends
 * actions to the bond callbacks, "combineTrack" hides the toggle, and any other value is treated
 * as funds.
 */
package com.calrenia.intl.main.main.home.record

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.browse.BrowseRecordsDataBean
import app.browse.BrowseRecordsDateItem
import app.browse.TypedItem
import app.data.model.openH5AppByURL
import com.calrenia.intl.R

/**
 * 浏览记录列表：日期行(1)、记录行(2)、底部(3)。编辑模式下记录行可勾选；基金、债券行可加减自选。
 */
class BrowseRecordsAdapter(
    private val activity: FragmentActivity,
    private val dataList: MutableList<TypedItem>,
    private val callback: Callback,
    private val recordType: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var editMode = false

    interface Callback {
        fun bondDetail(bondDataBean: BrowseRecordsDataBean)
        fun fundCollect(fundId: String, addOrDelete: String, position: Int)
        fun bondCollect(bondId: String, addOrDelete: String, position: Int)
        fun recordsChecked(position: Int, isChecked: Boolean)
    }

    /**
     * Only the flag is stored. Rows reflect it when they are next bound, so the caller has to
     * notify the adapter after changing it.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    override fun getItemCount() = dataList.size

    /**
     * Category 1 is a date row and 2 is a record row. Any other value inflates the footer, which
     * binds nothing.
     */
    override fun getItemViewType(position: Int) = dataList[position].category

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            1 -> R.layout.browse_records_date_item
            2 -> R.layout.browse_records_data_item
            else -> R.layout.browse_records_footer_item
        }
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        if (item is BrowseRecordsDateItem) {
            holder.itemView.findViewById<TextView>(R.id.tv_date).text = item.date
        } else if (item is BrowseRecordsDataBean) {
            val checkBox = holder.itemView.findViewById<CheckBox>(R.id.cb_check)
            checkBox.visibility = if (editMode) View.VISIBLE else View.GONE
            // The check state comes from the item on every bind. The click handlers only report a
            // change, so the owner must write it back to item.isChecked, or a recycled row will
            // show the old state.
            checkBox.isChecked = item.isChecked
            // adapterPosition is read at click time rather than taken from the bound position, so
            // it stays correct if rows move before the tap.
            checkBox.setOnClickListener { callback.recordsChecked(holder.adapterPosition, checkBox.isChecked) }
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.sName
            holder.itemView.findViewById<TextView>(R.id.tv_code).text = item.code
            // Portfolios have no follow list, so only fund and bond rows show the toggle.
            val collect = holder.itemView.findViewById<TextView>(R.id.tv_collect)
            collect.visibility = if (recordType == "combineTrack" || editMode) View.GONE else View.VISIBLE
            collect.setText(if (item.isAdd == "1") R.string.record_collected else R.string.record_collect)
            collect.setOnClickListener {
                // isAdd "1" means already followed, so a tap requests the opposite: "0" to remove
                // or "1" to add.
                val addOrDelete = if (item.isAdd == "1") "0" else "1"
                if (recordType == "bondTrack") {
                    callback.bondCollect(item.id, addOrDelete, holder.adapterPosition)
                } else {
                    callback.fundCollect(item.id, addOrDelete, holder.adapterPosition)
                }
            }
            // In edit mode a tap anywhere on the row flips the checkbox, the same as tapping the
            // box. Outside edit mode, bonds open through the callback and other types open their
            // URL.
            holder.itemView.setOnClickListener {
                if (editMode) {
                    checkBox.isChecked = !checkBox.isChecked
                    callback.recordsChecked(holder.adapterPosition, checkBox.isChecked)
                } else if (recordType == "bondTrack") {
                    callback.bondDetail(item)
                } else {
                    activity.openH5AppByURL(item.url)
                }
            }
        }
    }
}
