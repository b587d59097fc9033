/*
 * Robolectric tests of HomeFragment as MainActivity's first tab, with data from the shared
 * BackendStub, which is reset before each test. home launches the activity, finds the fragment
 * through the nav host and waits until its HomeAdapter holds more than one item, so each test
 * starts with loaded cards. The tests then tap views and check the next started intent's
 * "circus.pageUrl" or "circus.pageId" extras, the "setting" and "record" preferences, or the stub
 * data the app wrote.
 */
package com.calrenia.intl.main.main.home

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.browse.BrowseRecordItem
import app.browse.HomePopupDialog
import app.browse.HomeLoginStatusItem
import app.browse.DialogInfoResponse
import com.calrenia.intl.R
import com.calrenia.intl.endTest
import com.calrenia.intl.launch
import com.calrenia.intl.loginAs
import com.calrenia.intl.waitFor
import com.calrenia.intl.main.main.MainActivity
import com.calrenia.intl.main.main.finance.FinanceFragment
import com.calrenia.intl.main.main.home.record.BrowseRecordsActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendStub

/** The home tab against the stand-in: its cards, notice bar, pull to refresh, record row and activity popup. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val stub = BackendStub.shared()
    /**
     * A getter, so it always returns the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = stub.reset()

    @After
    fun tearDown() = endTest()

    private fun home(): HomeFragment {
        val main = launch(MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return (host.childFragmentManager.primaryNavigationFragment as HomeFragment).also { home ->
            waitFor { home.adapter.currentList.size > 1 }
        }
    }

    /**
     * Both getters are evaluated on every use, so they follow the current view; the cast fails if
     * the adapter is not a HomeAdapter.
     */
    private val HomeFragment.list get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private val HomeFragment.adapter get() = list.adapter as HomeAdapter

    /**
     * Sends down, move, move and up to the view, all at x 100 and at the same time t. For dy 900
     * the y values are 10, 450, 900 and 900, a pull downward from near the top.
     */
    private fun View.drag(dy: Float) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)
            .forEach { (action, y) -> dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0)) }
    }

    @Test
    fun showsCardsAndNewestNotice_pullRefreshes_closeStoresNotice() {
        val home = home()
        // These item view types fix the order of the cards.
        assertEquals(listOf(11, 2, 15, 12, 13, 6, 14, 9), home.adapter.currentList.map { it.viewType })
        val notice = home.requireView().findViewById<TextView>(R.id.tv_content)
        assertEquals("新基金上线公告", notice.text.toString())

        // Appends a notice with id "3" to the stub. The test waits for the refresh layout to be
        // enabled so the 900-pixel pull triggers a reload, after which the bar shows the new text.
        stub.data.getAsJsonObject("home").getAsJsonArray("notices").add(JsonObject().apply {
            addProperty("id", "3"); addProperty("text", "新公告"); addProperty("url", "")
        })
        val refresh = home.requireView().findViewById<View>(R.id.refresh_layout)
        waitFor { refresh.isEnabled }
        refresh.drag(900f)
        waitFor { notice.text.toString() == "新公告" }

        home.requireView().findViewById<View>(R.id.iv_important_news_close).performClick()
        // Closing the notice hides its background and stores the shown notice's id, "3", as
        // notice_id in "setting".
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.v_bg).visibility)
        assertEquals("3", context.getSharedPreferences("setting", 0).getString("notice_id", ""))
    }

    @Test
    fun noticeTapOpensItsLink_searchOpensFundSearch() {
        val home = home()
        // A tap opens the notice's URL through the "circus.pageUrl" extra and stores its id "2" as
        // notice_id, the same as closing does.
        home.requireView().findViewById<View>(R.id.v_bg).performClick()
        val started = shadowOf(home.requireActivity()).nextStartedActivity
        assertEquals("http://127.0.0.1:18080/h5/notice?id=2", started.getStringExtra("circus.pageUrl"))
        assertEquals("2", context.getSharedPreferences("setting", 0).getString("notice_id", ""))
        home.requireView().findViewById<View>(R.id.iv_search).performClick()
        assertEquals("df/fund/search", shadowOf(home.requireActivity()).nextStartedActivity.getStringExtra("circus.pageId"))
    }

    @Test
    fun functionGrid_fundPkOpensItsPage_myCollectionOpensWatchlist() {
        val home = home()
        // The function grid row is the first HomeLoginStatusItem in the adapter list; !! fails if
        // that row is not laid out.
        val row = home.list.findViewHolderForAdapterPosition(home.adapter.currentList.indexOfFirst { it is HomeLoginStatusItem })!!.itemView
        row.findViewById<View>(R.id.tv_fund_pk).performClick()
        assertEquals("http://127.0.0.1:18080/h5/df/fund/fundcontrast#fundContrast",
            shadowOf(home.requireActivity()).nextStartedActivity.getStringExtra("circus.pageUrl"))
        // The parent of HomeFragment is the NavHostFragment. "My collection" navigates it to
        // FinanceFragment with currentIndex 1.
        val host = home.requireParentFragment() as NavHostFragment
        row.findViewById<View>(R.id.tv_my_collection).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val finance = host.childFragmentManager.primaryNavigationFragment as FinanceFragment
        assertEquals(1, finance.requireArguments().getInt("currentIndex"))
    }

    @Test
    fun recordRow_joinsBrowsedNames_andOpensBrowseRecords() {
        // One date group holding two browsed items; commit() writes synchronously, so the data is
        // stored before the fragment reads it.
        context.getSharedPreferences("record", 0).edit().putString("financialRecord",
            """{"dataList":[{"date":"2024-05-31","dataList":[{"id":"101","sName":"基金A"},{"id":"102","sName":"基金B"}]}]}""").commit()
        val home = home()
        val position = home.adapter.currentList.indexOfFirst { it is BrowseRecordItem }
        // Scrolls so the record row is laid out before its view holder is looked up.
        home.list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        val row = home.list.findViewHolderForAdapterPosition(position)!!.itemView
        // The names are joined in stored order with a comma and no space.
        assertEquals("基金A,基金B", row.findViewById<TextView>(R.id.tv_browse_record).text.toString())
        row.performClick()
        assertEquals(BrowseRecordsActivity::class.java.name,
            shadowOf(home.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun popup_shownToMobileUser_untilItsCloseIsReported() {
        loginAs("u1002")
        val home = home()
        // The popup appears only after loading, so the test polls for a HomePopupDialog that is
        // showing.
        waitFor { (ShadowDialog.getLatestDialog() as? HomePopupDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as HomePopupDialog
        assertEquals("p1", dialog.dialogInfo.tapId)
        dialog.findViewById<View>(R.id.iv_close).performClick()
        // Closing reports to the backend; the stub must hold "p1" as the only popupSeen entry for
        // u1002.
        waitFor { stub.data.getAsJsonObject("home").getAsJsonObject("popupSeen").getAsJsonArray("u1002")?.single()?.asString == "p1" }
        // ViewModelProvider(home) returns the fragment's existing HomeViewModel. After the close,
        // a new request must yield a value equal to a default DialogInfoResponse.
        val vm = androidx.lifecycle.ViewModelProvider(home).get(HomeViewModel::class.java)
        vm.requestDialogInfo()
        waitFor { vm.dialogInfoLive.value == DialogInfoResponse() }
    }
}
