/*
 * Koin singletons: PushAliasManagerImpl gets the Application and the "account" SharedPreferences,
 * Tracker resolves to InstiTracker, and SensorsAnalytics gets the Application.
 */
package app.analytics

import app.analytics.tracker.InstiTracker
import org.koin.core.qualifier.named
import org.koin.dsl.module

val analyticsModule = module {
    single<PushAliasManager> {
        PushAliasManagerImpl(
            get(),
            get(named("account"))
        )
    }

    single<Tracker> {
        InstiTracker
    }

    single<SensorsAnalytics> {
        SensorsAnalytics(get())
    }
}
