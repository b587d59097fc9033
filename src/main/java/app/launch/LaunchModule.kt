/*
 * Koin module for launch: the qualified preferences and LaunchApi are singletons, PrivacyStore is
 * rebuilt per injection, and both view models pull the qualified preferences.
 */
package app.launch

import android.content.Context
import com.calrenia.intl.main.launch.LaunchViewModel
import com.calrenia.intl.main.launch.guide.GuideViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val launchModule = module {
    // The qualifier keeps this private "launch" file apart from other SharedPreferences bindings,
    // so consumers must ask for it with the same qualifier.
    single (LaunchQualifierHolder.LAUNCH_QUALIFIER){ androidContext().getSharedPreferences("launch",Context.MODE_PRIVATE)  }
    single <LaunchApi> {
        val retrofit:Retrofit = get()
        retrofit.create(LaunchApi::class.java)
    }
    factory ()  { PrivacyStore(get(),
        get(LaunchQualifierHolder.LAUNCH_QUALIFIER),
        get())  }
    viewModel  {
        LaunchViewModel(
            get(),
            get(),
            get(LaunchQualifierHolder.LAUNCH_QUALIFIER),
            get()
        )
    }
    viewModel  {  GuideViewModel(get(LaunchQualifierHolder.LAUNCH_QUALIFIER)) }
}
