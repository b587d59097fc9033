/*
 * Serves a fixed list of pre-built fragments by index. Only the visible page is resumed, following
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
 */
package com.calrenia.intl.main.main.home.record

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 浏览记录的分页：每页一个记录类型的 fragment
 */
class RecordsPageAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]
}
