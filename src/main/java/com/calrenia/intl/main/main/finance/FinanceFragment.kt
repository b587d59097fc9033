/*
 * Shows two pages in a ViewPager2 under two tab labels, kept in step through
 * FinanceViewModel.currentIndex. Swipes and label taps both call selectPage, and the observer
 * moves the pager and marks the matching label. The index lives in the view model, so the selected
 * page survives view recreation.
 */
package com.calrenia.intl.main.main.finance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.calrenia.intl.R
import com.calrenia.intl.main.main.finance.discover.DiscoveryFragment
import com.calrenia.intl.main.main.finance.optional.OptionalFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The finance tab: the discovery page and the watchlist page; the argument "currentIndex" picks the first one shown.
 */
class FinanceFragment : Fragment() {

    private val financeViewModel by viewModel<FinanceViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, not per view creation, so recreating the view does not reset the page.
        // getInt returns 0 when currentIndex is absent, which selects discovery.
        arguments?.let { financeViewModel.selectPage(it.getInt("currentIndex")) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_finance, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager2>(R.id.vp_finance)
        // Passing the fragment makes the pages use its child fragment manager and lifecycle.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 2
            override fun createFragment(position: Int) = if (position == 0) DiscoveryFragment() else OptionalFragment()
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // selectPage ignores the index it already holds. This ends the loop where the
            // observer's setCurrentItem fires this callback again.
            override fun onPageSelected(position: Int) = financeViewModel.selectPage(position)
        })
        val tabs = listOf<TextView>(view.findViewById(R.id.tv_tab_discovery), view.findViewById(R.id.tv_tab_optional))
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { financeViewModel.selectPage(index) } }
        // Jumps without smooth scrolling and selects only the label at the same index. For
        // example, index 1 selects tv_tab_optional and deselects tv_tab_discovery.
        financeViewModel.currentIndex.observe(viewLifecycleOwner, Observer { index ->
            pager.setCurrentItem(index, false)
            tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        })
    }
}
