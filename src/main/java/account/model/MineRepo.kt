/*
 * Builds the data for the user's "mine" screen, choosing what to load from the session's user
 * state. Fetched user info is always copied into the account repository's stored user first. For
 * LEVEL2 users, cash and margin bound accounts are loaded in parallel. Each of them gets a home
 * page and a total made from its fund sum plus its IPO-applying balance. LEVEL1 users get user
 * info plus recommended products, and other states get only products. Reviewed avatar, name and
 * profile override the base values when they are non-empty.
 */
package account.model

import app.common.util.AppUtils
import app.net.client.LocalUser
import app.net.client.UserState
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import trade.login.model.AccountRepository

class MineRepo(
    private val mineApi: AccountApi,
    private val accountRepo: trade.login.model.AccountRepository
) {

    suspend fun getUserInfo(): UserInfoResponse {
        // A null API result becomes a default UserInfoResponse, so callers never get null. The
        // save then runs on whichever object is returned.
        return (mineApi.getUserInfo() ?: UserInfoResponse()).apply {
            saveUserInfo(this)
        }
    }

    private fun saveUserInfo(response: UserInfoResponse) {
        // An empty uid skips the save, so the stored local user is left as it was.
        if (response.uid.isNotEmpty()) {
            // Copied from the stored user, so fields the response lacks (trade types, state) stay.
            accountRepo.accountInfo = (
                accountRepo.accountInfo.copy(
                    uid = response.uid,
                    gCode = response.gCode,
                    mobile = response.mobile,
                    username = response.username,
                    avatar = response.avatar,
                    piUnion = response.piUnion
                )
            )
        }
    }

    // Fills the avatar slot: the reviewed avatar if present, otherwise the user's avatar
    private fun getAvatar(response: UserInfoResponse): String {
        return if (response.userReview != null && !AppUtils.isEmpty(response.userReview.avatar)) response.userReview.avatar else response.avatar
    }

    // Fills the user name slot: the reviewed name if present, otherwise the user name
    private fun getUserName(response: UserInfoResponse): String {
        return if (response.userReview != null && !AppUtils.isEmpty(response.userReview.username)) response.userReview.username else response.username
    }

    // Fills the profile slot: the reviewed profile if present, otherwise the user's profile
    private fun getProfile(response: UserInfoResponse): String {
        return if (response.userReview != null && !AppUtils.isEmpty(response.userReview.profile)) response.userReview.profile else response.profile
    }

    /** FIXME: 异常处理 */
    suspend fun queryMineBO(): FragMineBO {
        // Both logged-in branches call getUserInfo first. It refreshes the stored account and
        // supplies bindAccountList before any per-account request is made.
        return when (accountRepo.session.userState) {
            UserState.LEVEL2 -> {
                val userInfoRes = getUserInfo()
                val bindAccounts = userInfoRes.bindAccountList

                // In supervisorScope one failing child does not cancel its siblings. Its exception
                // is still rethrown by await, so it comes out of queryMineBO when job1 or job2 is
                // awaited.
                supervisorScope {
                    val job1 = async {
                        // Only the first bound account typed "cash" is used. With none, the block
                        // is skipped, job1 yields null and the screen gets a null cash account.
                        bindAccounts.find { it.accountType == "cash" }?.let {
                            // All three requests for the account start on the IO dispatcher before
                            // any is awaited, so they overlap instead of running one after
                            // another.
                            val deferredHome =
                                async(Dispatchers.IO) { mineApi.fetchHomePage(it.account) ?: HomePageResponse() }
                            val deferredFundSum = async(Dispatchers.IO) {
                                mineApi.fetchFundInfoSum(FundInfoRequest(it.account, "HKD"))
                            }
                            val deferredFundInfo = async(Dispatchers.IO) {
                                mineApi.fetchFundInfo(FundInfoRequest(it.account, "HKD"))
                            }

                            val accHome = deferredHome.await()
                            // Any exception from the fund-sum or fund-info call turns the total
                            // into "0". The home-page result is awaited above, outside this try,
                            // so its failure still propagates.
                            val totalAssets = try {

                                val fundSum = deferredFundSum.await()
                                val fundInfo = deferredFundInfo.await()
                                // Only the first fund-info item's IPO-applying balance is added to
                                // the fund total; an empty list adds 0.
                                val ipoApplyingBalance = fundInfo!!.list.firstOrNull()?.ipo_applying_balance ?: "0"
                                // The fund sum and IPO balance are combined with the "+" operator
                                // and scaled to two decimals with HALF_DOWN. For example, a sum of
                                // 100.005 becomes 100.00 and 100.006 becomes 100.01.
                                AppUtils.calculate(
                                    fundSum?.fund_uncome_total,
                                    ipoApplyingBalance,
                                    "+"
                                )?.setScale(
                                    2,
                                    RoundingMode.HALF_DOWN
                                ).toString()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                "0"
                            }
                            TradeAccountComposeBO(it, accHome, totalAssets)
                        }
                    }
                    val job2 = async {
                        // This mirrors the cash branch for the first "margin" account. Here the
                        // total is computed without a try, so an exception from the fund calls
                        // propagates through job2.
                        bindAccounts.find { it.accountType == "margin" }?.let {
                            val deferredHome =
                                async(Dispatchers.IO) { mineApi.fetchHomePage(it.account) ?: HomePageResponse() }
                            val deferredFundSum = async(Dispatchers.IO) {
                                mineApi.fetchFundInfoSum(FundInfoRequest(it.account, "HKD"))
                            }
                            val fundInfoDeferred = async(Dispatchers.IO) {
                                mineApi.fetchFundInfo(
                                    FundInfoRequest(it.account, "HKD")
                                )
                            }

                            val respHomePage = deferredHome.await()
                            val fundSum = deferredFundSum.await()
                            val totalAssets =
                                AppUtils.calculate(
                                    fundSum?.fund_uncome_total,
                                    fundInfoDeferred.await()!!.list.firstOrNull()?.ipo_applying_balance ?: "0",
                                    "+"
                                )?.setScale(
                                    2,
                                    RoundingMode.HALF_DOWN
                                ).toString()
                            TradeAccountComposeBO(it, respHomePage, totalAssets)
                        }
                    }
                    // 获取非交易相关数据
                    val userName = userInfoRes.username
                    val mobile = userInfoRes.mobile
                    // Both jobs were started before this first await, so the cash and margin loads
                    // run at the same time. Awaiting job1 first does not serialize them.
                    val cashAccount = job1.await()
                    val marginAccount = job2.await()
                    val hasUnReadMsg = userInfoRes.hasUnReadMsg
                    val profile = getProfile(userInfoRes)
                    val avatar = getAvatar(userInfoRes)
                    // The user name here is the raw username, while profile and avatar go through
                    // the review overrides.
                    Level2MineBO(
                        userName,
                        mobile,
                        cashAccount,
                        marginAccount,
                        hasUnReadMsg,
                        profile,
                        avatar
                    )
                }
            }
            UserState.LEVEL1 -> {
                val userInfoRes = getUserInfo()
                // The products request runs only after the user info call returns, not in parallel
                // with it. A null response yields an empty product list below.
                val bizRecommendRes = mineApi.fetchChoiceProducts()

                Level1MineInfo(
                    userInfoRes.isOpenAccount,
                    userInfoRes.mobile,
                    bizRecommendRes?.list.orEmpty(),
                    userInfoRes.hasUnReadMsg,
                    getUserName(userInfoRes),
                    getProfile(userInfoRes),
                    getAvatar(userInfoRes)
                )
            }
            else -> {
                // This branch covers every state other than LEVEL1 and LEVEL2. It never calls
                // getUserInfo, so the stored account is left unchanged.
                val bizRecommendRes = mineApi.fetchChoiceProducts()
                GuestMineData(bizRecommendRes?.list.orEmpty(), false)
            }
        }
    }
}
