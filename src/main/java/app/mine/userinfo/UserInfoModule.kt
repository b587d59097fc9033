package app.mine.userinfo

import com.calrenia.intl.main.main.mine.userinfo.UserInfoViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

internal val userModule = module(false, false) {
    single { get<Retrofit>().create(UserInfoApi::class.java) }
    // view models are registered as factories and then flagged as view models
    viewModel(named("userInfo")) { UserInfoViewModel(get()) }
    // Registers the same view model type under a second name, so each name resolves separately.
    viewModel(named("updateNickName")) { UserInfoViewModel(get()) }
}
