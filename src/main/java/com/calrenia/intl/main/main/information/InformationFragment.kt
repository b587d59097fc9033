/*
 * Builds the news tab as a ViewPager with a TabLayout. Page 0 is the recommend list, and each
 * later page is a PointSchoolFragment for one news type. The selected page is kept in the
 * fragment-scoped InformationViewModel, so rebuilding the view returns to the same page.
 */
package com.calrenia.intl.main.main.information

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.information.data.InformationTypes
import com.calrenia.intl.R
import com.calrenia.intl.main.main.information.pointschool.PointSchoolFragment
import com.calrenia.intl.main.main.information.recommend.RecommendFragment
import com.google.android.material.tabs.TabLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 资讯 tab：推荐和五个板块（观点、学堂、市场、基金、直播）
 */
class InformationFragment : Fragment() {
    private val informationViewModel by viewModel<InformationViewModel>()
    private val titles = intArrayOf(R.string.home_rcv_information_recommend, R.string.home_rcv_information_point,
        R.string.home_rcv_information_school, R.string.information_market_title, R.string.information_fund_title,
        R.string.information_live_title)
    /**
     * This array starts one place behind titles, because page 0 has no type. Page p uses types[p -
     * 1] and titles[p]. For example, page 3 gives MARKET with information_market_title. Adding a
     * section means adding to both arrays in the same order.
     */
    private val types = arrayOf(InformationTypes.VIEW, InformationTypes.SCHOOL, InformationTypes.MARKET,
        InformationTypes.FUND, InformationTypes.LIVE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_information, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        // The pager uses childFragmentManager, so its pages belong to this fragment's lifecycle.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = titles.size
            override fun getItem(position: Int) =
                if (position == 0) RecommendFragment.newInstance() else PointSchoolFragment.newInstance(types[position - 1])
            override fun getPageTitle(position: Int) = getString(titles[position])
        }
        view.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
        // The page is restored after the tabs are linked, so the matching tab is selected too. The
        // listener added next keeps the stored index current.
        viewPager.currentItem = informationViewModel.currentPage
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                informationViewModel.currentPage = position
            }
        })
    }
}
