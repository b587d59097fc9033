/*
 * Checks how AppEnv picks the environment under Robolectric. The Koin graph the application starts
 * resolves the manifest's value. A name stored as "env_type" in the "setting" preferences
 * overrides it, and an unknown stored name falls back to PROD. A test environment named in the
 * manifest meta-data is returned and also written to "env_type".
 */
package app.di

import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppEnvTest {
    private val app = RuntimeEnvironment.getApplication()
    private val setting = app.getSharedPreferences("setting", Context.MODE_PRIVATE)

    /**
     * Stops the Koin context the application started, so the next test's application can start it
     * again.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun manifestEnvUnlessTheSettingOverrides() {
        // the app's own graph resolves the manifest's app.env ("dev"); a non-test env is not stored
        assertEquals(AppEnv.DEV, GlobalContext.get().get<AppEnv>())
        assertFalse(setting.contains("env_type"))
        setting.edit().putString("env_type", "uat").commit()
        assertEquals(AppEnv.UAT, AppEnv.resolveEnv(app, setting))
        setting.edit().putString("env_type", "nonsense").commit()
        assertEquals(AppEnv.PROD, AppEnv.resolveEnv(app, setting))
    }

    @Test
    fun testEnvFromManifestIsStored() {
        // Edits the package info Robolectric serves to the app, so the next resolveEnv reads
        // "testapp3" as the manifest value.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData.putString("app.env", "testapp3")
        assertEquals(AppEnv.TESTAPP3, AppEnv.resolveEnv(app, setting))
        assertEquals("testapp3", setting.getString("env_type", null))
    }
}
