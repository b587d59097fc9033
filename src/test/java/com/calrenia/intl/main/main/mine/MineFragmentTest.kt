/*
 * Exercises the mine tab of MainActivity and UserInfoActivity against BackendStub as a guest, a
 * LEVEL1 user and a LEVEL2 user. Helpers launch the tab, wait for the list to contain an item of
 * the wanted kind, and fetch bound rows by scrolling to them. The tests check the list item types
 * in order, and the header and asset values taken from the stub's user and account JSON. They also
 * change data through clicks, dialogs, the refreshMsgDot event bus and activity results, then read
 * the new state back from the views or from the stub JSON. The avatar test chains the album pick,
 * uCrop and the upload through recorded activity results.
 */
package com.calrenia.intl.main.main.mine

import com.calrenia.intl.launch
import com.calrenia.intl.loginAs
import com.calrenia.intl.endTest
import com.calrenia.intl.waitFor
import account.model.AccountAssetsItem
import account.model.AccountItems
import account.model.HeaderOfLoginItem
import account.model.HeaderOfNoLoginItem
import account.model.MineItem
import account.model.RiskAssessItem
import account.model.SecuritiesListItem
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.net.client.UserState
import com.calrenia.intl.R
import com.calrenia.intl.main.main.MainActivity
import com.calrenia.intl.main.main.mine.userinfo.UpHeaderImgDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calrenia.intl.main.main.mine.userinfo.UserInfoActivity
import com.calrenia.intl.main.main.mine.userinfo.UserInfoViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.named
import com.yalantis.ucrop.UCropActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendStub

/** The mine tab and user info against the stand-in, as guest, level-1 and level-2 user. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    private val stub = BackendStub.shared()

    @Before
    fun setUp() = stub.reset()

    @After
    fun tearDown() = endTest()

    /**
     * The list fills asynchronously after login data loads, so the fragment is only returned once
     * some item satisfies loaded. Each test passes the kind of item its assertions need first.
     */
    private fun mine(loaded: (MineItem) -> Boolean): MineFragment {
        val main = launch(MainActivity::class.java, Intent().putExtra("tab", "mine"))
        shadowOf(Looper.getMainLooper()).idle()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return (host.childFragmentManager.primaryNavigationFragment as MineFragment).also { mine ->
            waitFor { mine.items.any(loaded) }
        }
    }

    private val MineFragment.list get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private val MineFragment.items get() = (list.adapter as MineAdapter).currentList

    /**
     * Scrolling then idling binds the holder at that position. Without it, an item below the
     * screen has no holder and the !! throws.
     */
    private fun MineFragment.row(match: (MineItem) -> Boolean): View {
        val position = items.indexOfFirst(match)
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Drains every started activity until the queue gives null and returns the most recent one. If
     * none was started, last() throws.
     */
    private fun MineFragment.lastStarted() =
        generateSequence { shadowOf(requireActivity()).nextStartedActivity }.last().component!!.className

    @Test
    fun guest_seesNoLoginHeaderAndChoices_messageIconAsksForLogin() {
        val mine = mine { it is HeaderOfNoLoginItem }
        // For a guest the list is a no-login header followed by the choice rows, by item type.
        assertEquals(listOf(0, 1, 2, 2, 2), mine.items.map { it.type })
        assertEquals("登录 / 注册", mine.row { it is HeaderOfNoLoginItem }.text(R.id.tv_mine_name))
        mine.requireView().findViewById<View>(R.id.iv_mine_message_center).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(mine.lastStarted().endsWith("MobileTelLoginActivity"))
    }

    @Test
    fun level1_headerTakesReviewedNameAndProfile_promptOpensAccount() {
        // The review fields are set before login. The level-1 header shows the reviewed name and
        // profile even while their status is pending.
        stub.userById("u1001")!!.getAsJsonObject("userReview").apply {
            addProperty("username", "Annie"); addProperty("profile", "hello"); addProperty("status", "pending")
        }
        loginAs("u1001", UserState.LEVEL1)
        // A LEVEL1 user still gets the no-login header item, with the prompt to open an account.
        val header = mine { it is HeaderOfNoLoginItem }.row { it is HeaderOfNoLoginItem }
        assertEquals("Annie", header.text(R.id.tv_mine_name))
        assertEquals("hello", header.text(R.id.tv_mine_profile))
        assertTrue(header.text(R.id.tv_mine_prompt).startsWith("立即开户"))
    }

    @Test
    fun level2_seesAccountsAndFundInfo_switchesCashToMargin_messageDotFollowsBus() {
        // the margin account has no IPO application: its fund info lists nothing
        stub.data.getAsJsonObject("mine").getAsJsonObject("accounts").getAsJsonObject("M0001").remove("ipo_applying_balance")
        loginAs("u1002", UserState.LEVEL2)
        val mine = mine { it is AccountAssetsItem }
        // A LEVEL2 list starts with the logged-in header for cash account C0001; exactly one
        // assets item follows in this order.
        assertEquals(listOf(3, 1, 11, 4, 5, 15), mine.items.map { it.type })
        assertEquals("C0001", (mine.items[0] as HeaderOfLoginItem).account)
        val cash = mine.items.filterIsInstance<AccountAssetsItem>().single()
        // Amounts come back as two-decimal strings from the stub's account JSON.
        assertEquals("155574.50" to "800.00", cash.asset to cash.onTheWayMoney)

        mine.row { it is AccountItems }.findViewById<View>(R.id.tv_row_margin).performClick()
        // Switching accounts reloads the assets, so the poll waits until the single assets item's
        // amount differs from the cash one.
        waitFor { mine.items.filterIsInstance<AccountAssetsItem>().single().asset != cash.asset }
        val margin = mine.items.filterIsInstance<AccountAssetsItem>().single()
        assertEquals("32000.00" to "0.00", margin.asset to margin.onTheWayMoney)
        // The risk-assessment item is last, with its URL on the stub's host.
        assertEquals("http://127.0.0.1:18080/h5/df/account/riskassess", (mine.items.last() as RiskAssessItem).url)
        assertTrue(mine.requireView().findViewById<View>(R.id.tv_margin_account_type).isSelected)

        val dot = mine.requireView().findViewById<View>(R.id.v_red_point)
        assertEquals(View.VISIBLE, dot.visibility)
        // Posting an unread count of 0 on this bus key hides the message dot. It becomes
        // INVISIBLE, not GONE.
        LiveEventBus.get("refreshMsgDot", String::class.java).post("{\"unReadCount\":0}")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.INVISIBLE, dot.visibility)
    }

    @Test
    fun level2_fundListExpands_andYieldDialogSwitchesToAverageCost() {
        loginAs("u1002", UserState.LEVEL2)
        val mine = mine { it is SecuritiesListItem }
        // A lambda, so the row is looked up again each time; rebinding can replace the views.
        val funds = { mine.row { it is SecuritiesListItem }.findViewById<LinearLayout>(R.id.ll_securities_list) }
        assertEquals(3, funds().childCount)
        // Three funds show at first; "look more" expands the list to four.
        mine.row { it is SecuritiesListItem }.findViewById<View>(R.id.ll_look_more).performClick()
        waitFor { funds().childCount != 3 }
        assertEquals(4, funds().childCount)

        assertEquals("+4.80%", funds().getChildAt(0).text(R.id.tv_row_rate))
        funds().getChildAt(0).findViewById<View>(R.id.iv_row_tips).performClick()
        // tv_advantage in the yield tips dialog switches the rate basis to average cost, turning
        // the first fund's rate from +4.80% to +5.20%.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_advantage).performClick()
        waitFor { funds().getChildAt(0).text(R.id.tv_row_rate) == "+5.20%" } // the list adapter diffs off the main thread
        // The expanded four-row state survives the switch.
        assertEquals(4, funds().childCount)
    }

    @Test
    fun userInfo_showsProfile_nicknameEditGoesToReview() {
        loginAs("u1002", UserState.LEVEL2)
        val activity = launch(UserInfoActivity::class.java)
        // The profile arrives asynchronously; "Ben" is the stub's name for u1002.
        waitFor { activity.findViewById<TextView>(R.id.tv_user_name).text.toString() == "Ben" }
        assertEquals("男", activity.findViewById<TextView>(R.id.tv_sex).text.toString())

        activity.findViewById<View>(R.id.rlayout_nickname).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.et_user_info).setText("Benny")
        activity.findViewById<View>(R.id.tv_save_user_info).performClick()
        // The safe calls keep the condition false, instead of throwing, while the name view is not
        // found.
        waitFor { activity.findViewById<TextView>(R.id.tv_user_name)?.text?.toString() == "Benny" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_under_review).visibility)
        // Saving a nickname shows the new name at once with the under-review mark, and leaves the
        // stub's review status pending.
        assertEquals("pending", stub.userById("u1002")!!.getAsJsonObject("userReview").get("status").asString)
    }

    @Test
    fun userInfo_avatarFromAlbumIsCroppedAndUploaded() {
        loginAs("u1002", UserState.LEVEL2)
        val activity = launch(UserInfoActivity::class.java)
        waitFor { activity.findViewById<TextView>(R.id.tv_user_name).text.toString() == "Ben" }
        // Permissions are granted before the tap, so the avatar dialog can go straight to the
        // album.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        activity.findViewById<View>(R.id.rlayout_header_pic).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.user_info_nav_host)!!
        // The avatar dialog is a child of the nav host's primary fragment, so it is found two
        // fragment managers down.
        val dialog = host.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<UpHeaderImgDialog>().single()
        dialog.requireView().findViewById<View>(R.id.tv_choose_album).performClick()
        val picked = File(activity.cacheDir, "picked.png").apply {
            // Writes a real 40x30 PNG as the album pick, so the crop step has an image to read.
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val album = shadowOf(activity).nextStartedActivityForResult.intent
        // The album result must be delivered first: the crop intent is only started in response to
        // it.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        val cropper = launch(UCropActivity::class.java, crop)
        // uCrop's own result is relayed back to the user info activity, which then uploads the
        // cropped file.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        val review = stub.userById("u1002")!!.getAsJsonObject("userReview")
        // The stub stores the uploaded avatar's path under userReview, as a numbered fr_crop jpg.
        waitFor { review.get("avatar").asString.matches(Regex(".*/avatar/fr_crop_\\d+\\.jpg")) }
        waitFor { activity.findViewById<View>(R.id.tv_under_review).visibility == View.VISIBLE }
        // the user info is fetched again: the reviewed avatar, and no reopening of the old avatar's dialog while it is under review
        val info = host.childFragmentManager.primaryNavigationFragment!!.getViewModel<UserInfoViewModel>(named("userInfo")).userInfoEventBean
        waitFor { info.value?.userReview?.avatar == review.get("avatar").asString }
        activity.findViewById<View>(R.id.rlayout_header_pic).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // While the avatar is under review, tapping the header again must not add the dialog back.
        assertFalse(dialog.isAdded)
    }
}
