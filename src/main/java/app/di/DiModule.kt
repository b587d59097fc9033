/*
 * Declares the Koin singletons for the app's web, page-loading, environment and device objects.
 * Dependencies are resolved by type, and SharedPreferences instances are told apart by CacheKeys
 * qualifiers.
 */
package app.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.analytics.PushAliasManager
import app.bridge.PageInfoLoader
import app.core.AppEnvironment
import app.core.DeviceInfo
import app.data.model.DistributedPageLoader
import app.data.model.WebAppHandler
import trade.login.model.TokenInvalidHandler
import app.inject.modules.CacheKeys
import app.net.client.HttpConfig
import com.calrenia.intl.MainApp
import org.koin.dsl.bind
import org.koin.dsl.module

val diModule = module {

    // Constructor argument types are inferred from TokenInvalidHandler's parameters.
    single { TokenInvalidHandler(get(), get()) }
    // The two SharedPreferences arguments are separate instances selected by the settingKey and
    // recordKey qualifiers.
    single {
        WebAppHandler(
            get<AppEnvironment>(),
            get<PageInfoLoader>(),
            get<DeviceInfo>(),
            get<AppEnv>(),
            get<HttpConfig>(),
            get<PushAliasManager>(),
            get<SharedPreferences>(CacheKeys.settingKey),
            get<SharedPreferences>(CacheKeys.recordKey)
        )
    }

    // As a single, the environment is resolved once per container, so later changes to env_type
    // take effect only in a new container.
    single {
        AppEnv.resolveEnv(
            get<Context>(),
            get<SharedPreferences>(CacheKeys.settingKey)
        )
    }

    // Bound under both PageInfoLoader and DistributedPageLoader, so both lookups return the same
    // instance.
    single<PageInfoLoader> {
        DistributedPageLoader(
            get(),
            get(),
            get(),
            get(),
            get(CacheKeys.settingKey)
        )
    } bind DistributedPageLoader::class

    // The cast throws ClassCastException if the registered Application is not a MainApp.
    single<AppEnvironment> { get<Application>() as MainApp } bind MainApp::class

    // The tracker only sees lifecycle events after its first injection, because callbacks are
    // registered when it is constructed.
    single { ActivityTracker(get()) }

    single { DeviceInfo.getInstance() }
}
