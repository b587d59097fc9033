/*
 * Runs under Robolectric with the application and its Koin set-up started. It checks that the
 * analytics SDK starts with collection off, calls SensorsAnalytics.start, then polls until
 * collection turns on. tearDown stops Koin so the next test can start it again.
 */
package app.analytics

import android.provider.Settings
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SensorsAnalyticsTest {

    @After
    fun tearDown() = stopKoin()

    /** Whether the analytics SDK keeps the events it is given (its set-up options, which MainApp's init replaces). */
    private fun collecting() = (Class.forName("com.sensorsdata.analytics.android.sdk.AbstractSensorsDataAPI")
        .getDeclaredField("mSAConfigOptions").apply { isAccessible = true }.get(null) as SAConfigOptions).isDataCollectEnable

    @Test
    fun tracksOnlyAfterConsent() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        assertFalse(collecting()) // MainApp found no consent stored
        GlobalContext.get().get<SensorsAnalytics>().start() // the launch flow, once the user agrees
        val deadline = System.currentTimeMillis() + 5000 // the SDK works on its own thread
        // Polls every 50 ms for at most 5 s, then the assertion below decides the result.
        while (!collecting() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(collecting())
    }
}
