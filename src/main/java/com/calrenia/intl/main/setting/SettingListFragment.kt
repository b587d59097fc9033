/*
 * Base class for the settings screens. It inflates the shared list layout, builds a SettingAdapter
 * whose taps call onRowClick, and submits every value of rows to the adapter while the view lives.
 * Subclasses supply rows and onRowClick. rows is first read in onViewCreated, so it may be backed
 * by a view model or built lazily.
 */
package com.calrenia.intl.main.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.setting.di.BaseSettingItem
import app.setting.di.SettingItem
import com.calrenia.intl.R

/**
 * A settings screen made of rows: each screen gives its rows and what a tap on a row does.
 */
abstract class SettingListFragment : Fragment() {

    abstract val rows: LiveData<out List<BaseSettingItem>>

    abstract fun onRowClick(item: SettingItem)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_setting_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = SettingAdapter { onRowClick(it) }
        view.findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        rows.observe(viewLifecycleOwner) { adapter.submitList(it) }
    }
}
