package dbg

import app.inject.modules.UserSettingApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import stubs.server.BackendStub

@RunWith(RobolectricTestRunner::class)
class DbgTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun dbg() {
        BackendStub.shared()
        val r = GlobalContext.get().get<Retrofit>()
        println("DBG factories " + r.callAdapterFactories() + " conv " + r.converterFactories())
        val m = UserSettingApi::class.java.methods.first()
        println("DBG method " + m + " generic " + m.genericParameterTypes.toList())
        val x: Any = runBlocking { GlobalContext.get().get<UserSettingApi>().fetchUserSetting() }
        println("DBG result " + x.javaClass)
    }
}
