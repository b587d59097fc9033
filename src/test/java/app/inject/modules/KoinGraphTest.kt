/*
 * Builds every root-scope definition of the graph the application starts, so a definition whose
 * dependencies cannot be resolved fails this test instead of failing at run time.
 */
package app.inject.modules

import android.provider.Settings
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KoinGraphTest {

    @After
    fun tearDown() = stopKoin()

    /** Every root definition of the modules MainApp starts (view models, APIs, stores) can be built from the graph. */
    @OptIn(KoinInternalApi::class)
    @Test
    fun everyRootDefinitionResolves() {
        // Gives code that reads ANDROID_ID a value before any definition is built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        val koin = GlobalContext.get()
        val root = koin.scopeRegistry.rootScope.scopeQualifier
        // distinct() is needed because one definition is indexed under several keys, once per
        // bound type. Only root-scope definitions can be got without opening a scope first.
        koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
            .filter { it.scopeQualifier == root }
            .forEach { koin.get<Any>(it.primaryType, it.qualifier) }
    }
}
