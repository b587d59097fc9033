/*
 * Registers the app's shared singletons, activity- and fragment-scoped helpers, and view models
 * with Koin. Retrofit-backed API interfaces and two private preference files are built once and
 * injected by type, or by a CacheKeys qualifier where several instances share a type. Scoped and
 * factory definitions read positional parameters supplied at the injection site, so the order of
 * values in parametersOf must match the indexes used here.
 */
package app.inject.modules

import android.content.Context
import app.browse.FinanceApi
import app.fund.model.FinanceApi as FundFinanceApi
import app.information.data.InformationApi
import com.calrenia.intl.main.main.MainActivity
import com.calrenia.intl.main.main.MainViewModel
import com.calrenia.intl.main.main.finance.FinanceViewModel
import com.calrenia.intl.main.main.finance.discover.DiscoveryViewModel
import com.calrenia.intl.main.main.finance.optional.OptionalViewModel
import com.calrenia.intl.main.main.home.HomeAdapter
import com.calrenia.intl.main.main.home.HomeFragment
import com.calrenia.intl.main.main.home.HomeViewModel
import com.calrenia.intl.main.main.home.record.BrowseRecordViewModel
import com.calrenia.intl.main.main.information.InformationViewModel
import com.calrenia.intl.main.main.information.pointschool.PointSchoolViewModel
import com.calrenia.intl.main.main.information.recommend.RecommendViewModel
import com.calrenia.intl.main.main.mine.MineAdapter
import com.calrenia.intl.main.main.mine.MineFragment
import com.calrenia.intl.main.main.mine.MineViewModel
import trade.login.model.AccountLoginFlow
import trade.login.model.AccountLoginFlowImpl
import account.model.AccountApi
import account.model.MineRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val appModule = module {

    // Both preference files are bound under qualifiers, so consumers must name the matching
    // CacheKeys value to tell them apart.
    single(CacheKeys.settingKey) {
        androidApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
    }

    single(CacheKeys.recordKey) {
        androidApplication().getSharedPreferences("record", Context.MODE_PRIVATE)
    }

    single { get<Retrofit>().create(FinanceApi::class.java) }

    // This interface is imported under an alias because it shares a simple name with the other
    // FinanceApi, and Koin keys each by its own class.
    single { get<Retrofit>().create(FundFinanceApi::class.java) }

    single { get<Retrofit>().create(InformationApi::class.java) }

    single { get<Retrofit>().create(AccountApi::class.java) }

    single { get<Retrofit>().create(UserSettingApi::class.java) }

    single { MineRepo(get(), get()) }

    single { SensitiveInfoMask(get(CacheKeys.settingKey)) }

    // params: hosting activity
    scope<MainActivity> {
        // One login flow lives as long as the MainActivity scope and is built with the activity
        // passed as params[0].
        scoped<AccountLoginFlow> { params ->
            AccountLoginFlowImpl(params[0], get())
        }
    }

    // params: activity, view model
    scope<HomeFragment> {
        // A new adapter is built for each request, and get { params } forwards the same activity
        // and view model to the nested lookup.
        factory { params ->
            HomeAdapter(params[1], get { params }, params[0], get())
        }
    }

    // params: activity, view model, adapter listener
    scope<MineFragment> {
        // The listener, params[2], goes last to the adapter's constructor.
        factory { params ->
            MineAdapter(get { params }, params[1], get(), get(), params[2])
        }
    }

    viewModel {
        DiscoveryViewModel(get())
    }

    viewModel {
        OptionalViewModel(get(), get())
    }

    viewModel {
        // Unqualified gets resolve by parameter type, while the qualified ones pick specific
        // instances by their CacheKeys value.
        HomeViewModel(get(),
            get(),
            get(CacheKeys.settingKey), get()
            , get(), get(CacheKeys.accountKey), get(CacheKeys.recordKey))
    }

    viewModel {
        FinanceViewModel()
    }

    viewModel {
        MainViewModel(get())
    }

    viewModel {
        MineViewModel(get(), get(), get(),
            get(), get(CacheKeys.accountKey), get(CacheKeys.settingKey))
    }

    viewModel{
        InformationViewModel()
    }


    viewModel {
        RecommendViewModel(
            get(), get()
        )
    }

    // Each qualifier builds the view model with the matching category string, so callers must
    // request it with named("view") and so on.
    viewModel(named("view")){ PointSchoolViewModel(get(), "view") }
    viewModel(named("school")){ PointSchoolViewModel(get(), "school") }
    viewModel(named("market")){ PointSchoolViewModel(get(), "market") }
    viewModel(named("fund")){ PointSchoolViewModel(get(), "fund") }
    viewModel(named("live")){ PointSchoolViewModel(get(), "live") }

    viewModel {
        BrowseRecordViewModel(
            get(),
            get()
        )
    }
}
