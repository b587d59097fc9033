/*
 * Koin module that wires the account dependencies: a private "account" SharedPreferences under a
 * qualifier, an AccountApi built from the shared Retrofit, and one repository instance. It also
 * defines a login flow that lives only inside the account scope, and four view models that receive
 * the API or repository plus DeviceInfo. Retrofit, PushAliasManager and DeviceInfo must be
 * resolvable elsewhere in the graph.
 */
package trade.login.model

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import app.analytics.PushAliasManager
import app.core.DeviceInfo
import app.net.client.SessionStore
import com.calrenia.intl.main.account.AccountRepoImpl
import com.calrenia.intl.main.account.AccountViewModel
import com.calrenia.intl.main.account.login1.MobileTelLoginViewModel
import com.calrenia.intl.main.account.login2.SmsVerifyViewModel
import com.calrenia.intl.main.account.login2.TradeLoginViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit

val accountModule = module {

    // Account级别依赖 (单例)
    single<SharedPreferences>(AccountScopes.accountScope) {
        androidContext().getSharedPreferences("account", Context.MODE_PRIVATE)
    }
    // Singles are created on first request, so every consumer shares the one proxy built from the
    // same Retrofit instance.
    single<AccountApi> { get<Retrofit>().create(AccountApi::class.java) }
    // The same repository instance is bound to SessionStore, so session state read or cleared
    // through either type is the same object.
    single<AccountRepository> {
        AccountRepoImpl(get<PushAliasManager>())
    }.bind(SessionStore::class)

    // Account作用域内的Controller
    scope(AccountScopes.accountScopeAlias) {
        scoped<AccountLoginFlow> {
            // The AppCompatActivity is resolved from the scope, so it must be available there
            // before the flow is first requested.
            AccountLoginFlowImpl(get<AppCompatActivity>(), get<AccountRepository>())
        }
    }

    // ViewModels
    viewModel {
        MobileTelLoginViewModel(get<AccountRepository>(), get<DeviceInfo>())
    }
    viewModel {
        SmsVerifyViewModel(get<AccountApi>(), get<DeviceInfo>())
    }
    viewModel {
        TradeLoginViewModel(get<AccountApi>(), get<DeviceInfo>())
    }
    viewModel {
        AccountViewModel(get<AccountApi>())
    }
}
