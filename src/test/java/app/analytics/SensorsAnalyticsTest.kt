package app.analytics

import android.provider.Settings
import app.core.DeviceInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    @Test
    fun tracksOnlyAfterConsent() {
        // MainApp found no consent: the SDK was set up with collection off and nobody identified.
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        val api = SensorsDataAPI.sharedInstance()
        assertFalse(api.superProperties.has("AppName"))
        assertEquals("", api.distinctId)
        GlobalContext.get().get<SensorsAnalytics>().start() // the launch flow, once the user agrees
        val deadline = System.currentTimeMillis() + 5000 // the SDK works on its own thread
        while (!api.superProperties.has("AppName") && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals("SampleApp", api.superProperties.optString("AppName"))
        assertEquals(DeviceInfo.getInstance().deviceId, api.distinctId)
    }
}
