/*
 * Runs the browse-records screen under Robolectric against BackendStub. Before each test, two date
 * groups of fund records are written into the "record" preferences. Each test launches the
 * activity and finds the fund tab fragment by its recordType argument. Rows only exist after a
 * manual measure and layout, so they are laid out by hand before they are read or clicked. One
 * test follows a record through the stub's watchlist and then deletes everything in edit mode; the
 * other checks that a guest's follow tap goes to phone login.
 */
package com.calrenia.intl.main.main.home.record

import com.calrenia.intl.launch
import com.calrenia.intl.endTest
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.calrenia.intl.R
import com.calrenia.intl.loginAs
import com.calrenia.intl.waitFor
import com.google.gson.JsonArray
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

/** Browse records: date-grouped rows from the "record" preferences, follow through the stand-in, edit and delete. */
@RunWith(RobolectricTestRunner::class)
class BrowseRecordsTest {
    private val stub = BackendStub.shared()
    /**
     * Holds three records in two date groups (two on 2024-05-31, one on 2024-05-30). With one date
     * row per group and a footer, that makes the six adapter items asserted below, and the three
     * items selected for deletion.
     */
    private val records = """{"dataList":[{"date":"2024-05-31","dataList":[{"id":"101","sName":"基金A","code":"F1"},""" +
        """{"id":"102","sName":"基金B","code":"F2"}]},{"date":"2024-05-30","dataList":[{"id":"103","sName":"基金C","code":"F3"}]}]}"""
    private val sp get() = RuntimeEnvironment.getApplication().getSharedPreferences("record", 0)

    @Before
    fun setUp() {
        stub.reset()
        // Both keys get the same JSON so the delete-all test can check that both are cleared.
        // commit() writes synchronously, so the data is stored before the activity launches.
        sp.edit().putString("fundTrack", records).putString("financialRecord", records).commit()
    }

    @After
    fun tearDown() = endTest()


    private fun RecyclerView.row(position: Int): View {
        // Until the RecyclerView is measured and laid out it has no view holders, and the !! below
        // would throw. A 1080x2400 exact size leaves room for all six items.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2400)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun fundTab(): Pair<BrowseRecordsActivity, BrowseRecordsFragment> {
        val activity = launch(BrowseRecordsActivity::class.java)
        // Idles the main looper so the fragments are attached before they are searched by their
        // arguments.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.fragments
            .first { it.arguments?.getString("recordType") == "fundTrack" } as BrowseRecordsFragment
    }

    @Test
    fun followedMarked_followToggles_deleteAllEmptiesRecords() {
        loginAs("u1002")
        // The watchlist for u1002 already holds record 102, so row 2 shows it as followed and row
        // 1 (record 101) does not.
        val watch = JsonObject().apply { add("funds", JsonArray().apply { add("102") }) }
        stub.data.getAsJsonObject("home").getAsJsonObject("watchlist").add("u1002", watch)
        val (activity, fragment) = fundTab()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewFund)
        waitFor { list.adapter != null }
        assertEquals(6, list.adapter!!.itemCount) // date, 2 rows, date, 1 row, footer
        assertEquals("2024-05-31", list.row(0).findViewById<TextView>(R.id.tv_date).text.toString())
        assertEquals("+自选", list.row(1).findViewById<TextView>(R.id.tv_collect).text.toString())
        assertEquals("已自选", list.row(2).findViewById<TextView>(R.id.tv_collect).text.toString())

        list.row(1).findViewById<View>(R.id.tv_collect).performClick()
        // A follow tap appends 101 to this same JsonArray in the stub data, so the array itself is
        // polled for the new order.
        waitFor { watch.getAsJsonArray("funds").map { it.asString } == listOf("102", "101") }

        activity.findViewById<View>(R.id.tv_edit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Select-all picks all three records, which the delete button's count shows.
        fragment.requireView().findViewById<CheckBox>(R.id.allCheckBox).performClick()
        assertEquals("删除(3)", fragment.requireView().findViewById<TextView>(R.id.tv_delete).text.toString())
        fragment.requireView().findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(hk.com.dfzq.dfhqcf.R.id.tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Delete-all leaves both preference keys as empty strings rather than removing them.
        assertEquals("", sp.getString("fundTrack", null))
        assertEquals("", sp.getString("financialRecord", null))
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.rlayout_record_empty).visibility)
    }

    @Test
    fun guestFollow_goesToLogin() {
        val (activity, fragment) = fundTab()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewFund)
        // Row 1 is the first record under the first date row; for a guest its follow tap starts
        // the login activity instead of changing a watchlist.
        list.row(1).findViewById<View>(R.id.tv_collect).performClick()
        assertEquals("com.calrenia.intl.main.account.login1.MobileTelLoginActivity",
            shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
