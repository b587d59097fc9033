/*
 * Drives the network layer against BackendStub through APIs built by Koin. The first test shows
 * results unwrapped into plain values and the token sent once a SessionStore session is set,
 * because the same call then answers for that user. The second shows error codes surfacing as
 * IntlApiException and how handleException routes them: a token-invalid code posts on the
 * "token_invalid" bus and toasts, while any other code only toasts its message.
 */
package app.net.client

import android.os.Looper
import app.browse.AddSelRequest
import app.browse.FinanceApi
import app.common.util.handleException
import app.inject.modules.UserSettingApi
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendStub
import trade.login.model.AccountApi

@RunWith(RobolectricTestRunner::class)
class NetworkModuleTest {
    /**
     * shared() returns one instance for all tests, so reset() clears changes made by earlier
     * tests.
     */
    private val stub = BackendStub.shared().apply { reset() }
    private val koin = GlobalContext.get()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun resultIsUnwrappedAndTheTokenSent() = runBlocking {
        val api = koin.get<UserSettingApi>()
        // With no session the settings come back as "simple"; once u1003's token is set they come
        // back as "traditional", which proves the token was sent.
        assertEquals("simple", api.fetchUserSetting().language)
        koin.get<SessionStore>().session = Session(stub.issueToken("u1003"), UserState.LEVEL1)
        assertEquals("traditional", api.fetchUserSetting().language)
    }

    @Test
    fun errorCodesReachTheInterceptorsAsIntlApiException() {
        val posted = mutableListOf<String>()
        LiveEventBus.get<String>("token_invalid").observeForever { posted.add(it) }
        // guest: the stand-in answers 1004, which the chain turns into the "token_invalid" event and a toast
        val invalid = runCatching { runBlocking { koin.get<AccountApi>().bindAccount() } }.exceptionOrNull()
        var handled: Throwable? = null
        handleException(invalid!!) { handled = it }
        // Runs the bus post and toast that were dispatched to the main thread, so they exist
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(handled is IntlApiException && (handled as IntlApiException).responseValue.isTokenInvalid)
        assertEquals(listOf("token invalid"), posted)
        assertEquals("token invalid", ShadowToast.getTextOfLatestToast())
        // another code on a Unit call: toasted, no token event
        koin.get<SessionStore>().session = Session(stub.issueToken("u1002"), UserState.LEVEL1)
        val other = runCatching { runBlocking { koin.get<FinanceApi>().addSelfFund(AddSelRequest("none")) } }.exceptionOrNull()
        assertEquals(404, (other as IntlApiException).code)
        handleException(other)
        shadowOf(Looper.getMainLooper()).idle()
        // Still 1: the 404 error posted no second token_invalid event.
        assertEquals(1, posted.size)
        assertEquals("no such fund", ShadowToast.getTextOfLatestToast())
    }
}
