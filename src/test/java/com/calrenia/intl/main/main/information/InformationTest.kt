/*
 * Checks the information tab of MainActivity: the recommended news list and the point-school list.
 * Both are paged from BackendStub data, which is reset whenever a test instance is made. Each page
 * fragment is found among the tab fragment's children, and its adapter's currentList is polled
 * until a page has arrived. A page is then driven through its viewModel's loadMore and refresh.
 * The recommended test also lays out rows to click them, and edits the stub's news array to see a
 * refresh drop a row.
 */
package com.calrenia.intl.main.main.information

import com.calrenia.intl.launch
import com.calrenia.intl.endTest
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.information.data.InformationBannerListItem
import app.information.data.InformationSectionItem
import com.calrenia.intl.R
import com.calrenia.intl.waitFor
import com.calrenia.intl.main.main.MainActivity
import com.calrenia.intl.main.main.information.base.InformationListBaseAdapter
import com.calrenia.intl.main.main.information.base.InformationListBaseFragment
import com.calrenia.intl.main.main.information.pointschool.PointSchoolFragment
import com.calrenia.intl.main.main.information.recommend.RecommendFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendStub

/** The information tab: the recommended news list and a point-school plate, page by page from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class InformationTest {
    /**
     * JUnit makes a new instance for every test method, so the stub data is reset before each
     * test.
     */
    init {
        BackendStub.shared().reset()
    }

    @After
    fun tearDown() = endTest()


    private fun informationTab(): InformationFragment {
        // The "tab" extra makes MainActivity open on the information tab. The primary navigation
        // fragment of the nav host is then that tab's fragment.
        val main = launch(MainActivity::class.java, Intent().putExtra("tab", "information"))
        shadowOf(Looper.getMainLooper()).idle()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as InformationFragment
    }

    private val InformationListBaseFragment<*>.list get() = requireView().findViewById<RecyclerView>(R.id.rv_list)
    private val InformationListBaseFragment<*>.adapter get() = list.adapter as InformationListBaseAdapter

    @Test
    fun recommended_firstPage_nextPage_endOfList_opensArticle() {
        val page = informationTab().childFragmentManager.fragments.first { it is RecommendFragment } as RecommendFragment
        // The first page fills 21 items, with a banner item of three entries at index 0. The
        // asserted refreshState values differ between a first page and a later page.
        waitFor { page.adapter.currentList.size == 21 }
        assertEquals(3, (page.adapter.currentList[0] as InformationBannerListItem).list.size)
        assertEquals(2, page.viewModel.refreshState.value)

        page.viewModel.loadMore()
        // The next page adds five items: 21 becomes 26.
        waitFor { page.adapter.currentList.size == 26 }
        assertEquals(1, page.viewModel.refreshState.value)

        page.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        page.list.layout(0, 0, 1080, 2400)
        // Position 1 is the first news row after the banner; tapping it opens the detail page with
        // id=0 at the stub's host.
        page.list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals("http://127.0.0.1:18080/h5/news/detail?id=0", started.getStringExtra("circus.pageUrl"))

        // a refresh drops the newest row: tapped while it leaves the list, it opens nothing
        val row = page.list.findViewHolderForAdapterPosition(1)!!.itemView
        val news = BackendStub.shared().data.getAsJsonObject("home").getAsJsonArray("news")
        // Removes the newest type-"0" news entry, comparing publishTime as strings. After
        // refresh() the list is back to the first page of 21, without that row.
        news.remove(news.filter { it.asJsonObject.get("type").asString == "0" }.maxByOrNull { it.asJsonObject.get("publishTime").asString })
        page.viewModel.refresh()
        waitFor { page.adapter.currentList.size == 21 }
        // The view held from before the refresh no longer belongs to a listed row, so tapping it
        // must start nothing.
        row.performClick()
        assertNull(shadowOf(page.requireActivity()).nextStartedActivity)
    }

    @Test
    fun pointSchool_sectionThenPlatePages() {
        val tab = informationTab()
        // Switching the ViewPager to page 1, then idling, creates and attaches the
        // PointSchoolFragment.
        tab.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val page = tab.childFragmentManager.fragments.first { it is PointSchoolFragment } as PointSchoolFragment
        waitFor { page.adapter.currentList.size == 21 }
        // The first page starts with a section item of two entries; the next page adds two items
        // (21 becomes 23).
        assertEquals(2, (page.adapter.currentList[0] as InformationSectionItem).informationResponse.list.size)

        page.viewModel.loadMore()
        waitFor { page.adapter.currentList.size == 23 }
        assertEquals(1, page.viewModel.refreshState.value)
    }
}
