/*
 * Robolectric tests of the finance tab inside MainActivity, run on a 3000dp-tall screen so all
 * discovery rows get laid out and can be reached through findViewHolderForAdapterPosition. page
 * navigates to nav_finance with a currentIndex and waits for that pager page: index 0 is the
 * discovery list and index 1 is the watchlist. The watchlist tests seed user u1002's watchlist in
 * the stub with watch, log in with mobileLogin, and afterwards read the stub with watched to see
 * what the app deleted. The last test drives OptionalHandler directly to check paging.
 */
package com.calrenia.intl.main.main.finance

import com.calrenia.intl.launch
import com.calrenia.intl.mobileLogin
import com.calrenia.intl.endTest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.net.client.UserState
import com.angcyo.tablayout.DslTabLayout
import com.calrenia.circus.WebAppActivity
import com.calrenia.intl.R
import com.calrenia.intl.ShadowDexFile
import com.calrenia.intl.main.main.MainActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import finance.optional.OptionalHandler
import kotlinx.coroutines.MainScope
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendStub
import trade.login.model.AccountRepository
import java.time.Duration

/** The finance tab against the stand-in: discovery (categories, tabs, expand) and the watchlist (sort, delete, bond taps). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class], qualifiers = "w400dp-h3000dp")
class FinanceTest {

    private val stub = BackendStub.shared()
    /**
     * A getter, so each use fetches the AccountRepository from whatever Koin context is current at
     * that moment.
     */
    private val repo get() = GlobalContext.get().get<AccountRepository>()
    /**
     * Set by page; the bond tap test reads it for started activities, so page must run first.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() = stub.reset()

    @After
    fun tearDown() = endTest()

    /**
     * Up to 250 rounds, each advancing the looper by 20 ms and sleeping 20 ms of real time. That
     * gives about 5 s of each, so background results posted to the main thread can arrive before
     * the final "timed out" failure.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Opens the finance tab the way the home tab's "my collection" does, on page [index]; returns that page. */
    private fun page(index: Int): Fragment {
        // Each call launches a new MainActivity and overwrites main.
        main = launch(MainActivity::class.java)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // currentIndex picks the pager page. FragmentStateAdapter tags its fragments "f" followed
        // by the item id, so with default ids page 1 is "f1".
        host.navController.navigate(R.id.nav_finance, bundleOf("currentIndex" to index))
        var page: Fragment? = null
        // The page lives in the finance fragment's child manager. Polling continues until it has a
        // view, because callers use requireView next.
        waitFor { page = host.childFragmentManager.primaryNavigationFragment?.childFragmentManager?.findFragmentByTag("f$index"); page?.view != null }
        return page!!
    }

    /**
     * Throws if the row at that position has no view holder, which happens when the row is not
     * laid out.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Reads the text of the TextView with the given id in each attached child, in layout order,
     * and skips children that have none. Only laid-out rows count.
     */
    private fun names(list: RecyclerView, id: Int) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    /**
     * Depth-first list of every view of the given class, including the receiver itself. The
     * children of a view that matches are not searched.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = when {
        type.isInstance(this) -> listOf(type.cast(this)!!)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).all(type) }
        else -> emptyList()
    }

    @Test
    fun discovery_listsCategories_switchesTabsAndExpands() {
        val list = page(0).requireView().findViewById<RecyclerView>(R.id.discovery_recycler_view)
        // Waits until all 8 items are bound and attached as children; the view type list then
        // fixes their order.
        waitFor { list.adapter?.itemCount == 8 && list.childCount == 8 }
        assertEquals(listOf(11, 120, 12, 130, 13, 150, 13, 14), (0 until 8).map { list.adapter!!.getItemViewType(it) })
        assertTrue(list.row(0).findViewById<RecyclerView>(R.id.rv_hot_spot).adapter!!.itemCount > 0)

        // "Hot funds": 5 funds, 3 shown until "see more".
        val funds = { list.row(4).findViewById<RecyclerView>(R.id.rv_funds) }
        // Only the first three of the five funds show before expanding.
        assertEquals(listOf("富国天惠成长", "兴全合润", "景顺长城新兴成长"), names(funds(), R.id.tv_fund_name))
        list.row(4).findViewById<View>(R.id.ll_look_more).performClick()
        // After "see more", all five fund rows are attached.
        waitFor { funds().childCount == 5 }
        assertEquals("收起", list.row(4).findViewById<TextView>(R.id.tv_look_more).text.toString())

        // Its second tab loads that subject's funds into the row below.
        list.row(3).findViewById<DslTabLayout>(R.id.dsl_tab_layout).getChildAt(1).performClick()
        // The second subject tab replaces the funds in row 4 with its own two-fund list.
        waitFor { names(funds(), R.id.tv_fund_name) == listOf("嘉实增强收益", "汇添富价值精选") }

        // Outer tab "bonds" of the first category: inner titles and funds follow it; an inner tab then picks its subject.
        list.row(1).findViewById<DslTabLayout>(R.id.dsl_tab_layout).getChildAt(1).performClick()
        // The lambda runs the search again on every call, so it sees the inner titles as they are
        // after the outer tab switch.
        val inner = { list.row(1).findViewById<MagicIndicator>(R.id.child_magic_indicator).all(CommonPagerTitleView::class.java) }
        waitFor { names(list.row(2).findViewById(R.id.rv_funds), R.id.tv_fund_name).firstOrNull() == "广发纯债" }
        // The first TextView inside each CommonPagerTitleView holds its title.
        assertEquals(listOf("近1年", "近3年"), inner().map { it.all(TextView::class.java).first().text.toString() })
        inner()[1].performClick()
        waitFor { names(list.row(2).findViewById(R.id.rv_funds), R.id.tv_fund_name) == listOf("易方达稳健收益", "广发纯债") }
    }

    /**
     * Replaces u1002's entry in the stub watchlist with the given ids, stored as two string
     * arrays. The tests call it before mobileLogin and page so the first load sees it.
     */
    private fun watch(funds: List<String>, bonds: List<String>) =
        stub.data.getAsJsonObject("home").getAsJsonObject("watchlist").add("u1002", JsonObject().apply {
            add("funds", JsonArray().apply { funds.forEach { add(it) } })
            add("bonds", JsonArray().apply { bonds.forEach { add(it) } })
        })

    /**
     * Reads the ids still stored for u1002 under "funds" or "bonds", which shows what the app's
     * deletes changed in the stub.
     */
    private fun watched(kind: String) = stub.data.getAsJsonObject("home").getAsJsonObject("watchlist")
        .getAsJsonObject("u1002").getAsJsonArray(kind).map { it.asString }

    @Test
    fun watchlist_sortsCyclesAndDeletesAfterConfirming() {
        // Three funds and one bond; the list shows the funds in the order they were added, then
        // the bond.
        watch(listOf("101", "102", "103"), listOf("201"))
        mobileLogin()
        val view = page(1).requireView()
        val list = view.findViewById<RecyclerView>(R.id.rv_optional)
        val byAdding = listOf("环球增长基金1", "环球增长基金2", "环球增长基金3", "债券1")
        waitFor { names(list, R.id.tv_name) == byAdding }
        val day = view.findViewById<View>(R.id.tv_sort_day)
        // tv_sort_day cycles through three states: the first click reverses the funds, the second
        // restores their first order with the view selected, and the third clears the selection.
        // The bond stays last throughout.
        day.performClick()
        waitFor { names(list, R.id.tv_name) == listOf("环球增长基金3", "环球增长基金2", "环球增长基金1", "债券1") }
        day.performClick()
        waitFor { names(list, R.id.tv_name) == listOf("环球增长基金1", "环球增长基金2", "环球增长基金3", "债券1") && day.isSelected }
        day.performClick()
        waitFor { !day.isSelected && names(list, R.id.tv_name) == byAdding }

        // A long press on the second row, fund 102, opens a confirm dialog; the positive button
        // deletes it, leaving 101 and 103 in the stub.
        list.getChildAt(1).performLongClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { names(list, R.id.tv_name) == listOf("环球增长基金1", "环球增长基金3", "债券1") }
        assertEquals(listOf("101", "103"), watched("funds"))
        // After that delete the bond sits at child 2; deleting it empties the stub's bond array.
        list.getChildAt(2).performLongClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { watched("bonds").isEmpty() }
    }

    @Test
    fun watchlist_bondTap_sheetForLevel1_piCheckForLevel2() {
        watch(emptyList(), listOf("201"))
        mobileLogin()
        val list = page(1).requireView().findViewById<RecyclerView>(R.id.rv_optional)
        waitFor { names(list, R.id.tv_name) == listOf("债券1") }
        // At level 1 the tap opens a BottomSheetDialog right away, so no waitFor comes before the
        // assertion.
        list.getChildAt(0).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is BottomSheetDialog)
        ShadowDialog.getLatestDialog().dismiss()

        // With piUnion "PI,1" at LEVEL2 the tap shows a CommonDialog instead. The test waits for
        // the row again because the list may be rebound after the state change.
        repo.accountInfo = repo.accountInfo.copy(piUnion = "PI,1")
        repo.setUserState(UserState.LEVEL2)
        waitFor { names(list, R.id.tv_name) == listOf("债券1") }
        list.getChildAt(0).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is app.ui.dialog.CommonDialog)
        ShadowDialog.getLatestDialog().dismiss()

        // The state goes to LEVEL1 and back to LEVEL2 around the change to piUnion "PI,0"; after
        // that the tap starts WebAppActivity.
        repo.setUserState(UserState.LEVEL1)
        repo.accountInfo = repo.accountInfo.copy(piUnion = "PI,0")
        repo.setUserState(UserState.LEVEL2)
        waitFor { names(list, R.id.tv_name) == listOf("债券1") }
        list.getChildAt(0).performClick()
        assertEquals(WebAppActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Pages of 200: a full page leaves room for more, the short next page ends the list with its marker. */
    @Test
    fun watchlist_pagesOf200_endWithTheShortPage() {
        val funds = stub.data.getAsJsonObject("home").getAsJsonArray("funds")
        // Adds 201 deep copies of the first fund with ids p1 to p201 and watches them all.
        val ids = (1..201).map { "p$it" }
        ids.forEach { id -> funds.add(funds[0].asJsonObject.deepCopy().apply { addProperty("fundID", id) }) }
        watch(ids, emptyList())
        mobileLogin()
        // A handler created outside any screen with a MainScope. reload fetches the first page,
        // and its LiveData give the list and whether more pages remain.
        val handler = OptionalHandler(GlobalContext.get().get(), MainScope(), UserState.LEVEL1, "")
        handler.reload()
        // The first page holds 200 items and hasMore is true; loadMore brings the total to 202 and
        // sets hasMore to false.
        waitFor { handler.observeOptionalList().value?.size == 200 }
        assertEquals(true, handler.observeHasMore().value)
        handler.loadMore()
        waitFor { handler.observeOptionalList().value?.size == 202 }
        assertEquals(false, handler.observeHasMore().value)
    }
}
