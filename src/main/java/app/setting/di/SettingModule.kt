/*
 * Registers the Koin definitions for the setting feature: two Retrofit API services as singletons
 * and five view models.
 */
package app.setting.di

import app.rsa.RsaDecryptApi
import app.setting.SettingApi
import com.calrenia.intl.main.setting.SettingViewModel
import com.calrenia.intl.main.setting.account.AccountViewModel
import com.calrenia.intl.main.setting.agreement.AgreementViewModel
import com.calrenia.intl.main.setting.language.LanguageModel
import com.calrenia.intl.main.setting.test.TestHomeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val settingModule = module {
    // Each single is created once, on first request, and needs a Retrofit instance that the Koin
    // graph can resolve.
    single { get<Retrofit>().create(RsaDecryptApi::class.java) }

    single { get<Retrofit>().create(SettingApi::class.java) }

    // Koin resolves both constructor arguments by type from the graph.
    viewModel { SettingViewModel(get(), get()) }

    viewModel { AccountViewModel(get()) }

    viewModel { AgreementViewModel() }

    viewModel { TestHomeViewModel(get()) }

    viewModel { LanguageModel(get()) }
}
