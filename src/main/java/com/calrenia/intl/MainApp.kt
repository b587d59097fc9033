/*
 * Bootstraps the application process. It registers itself as the environment provider, starts Koin
 * with the feature modules, then configures analytics from the saved privacy and permission flags.
 * Only the main process goes on to set up routing, the event bus, the web and token handlers,
 * language and activity callbacks. Koin must be started before anything calls get or reads env,
 * which is why initKoin runs before initThird. The consent result is written through the debug
 * setter and read back as released.
 */
package com.calrenia.intl

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Process
import android.webkit.WebView

import androidx.multidex.MultiDexApplication

import app.analytics.SensorsAnalytics
import app.analytics.analyticsModule
import app.common.util.LanguageUtil
import app.core.AppEnvironment
import app.core.EnvironmentProvider
import app.data.model.WebAppHandler
import app.di.AppEnv
import app.di.diModule
import app.inject.modules.CacheKeys
import app.inject.modules.appModule
import app.launch.LaunchQualifierHolder
import app.launch.launchModule
import app.mine.userinfo.userModule
import app.net.client.networkModule
import app.setting.di.settingModule
import app.ui.dialog.refresh.install
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import trade.login.model.TokenInvalidHandler
import trade.login.model.accountModule

class MainApp : MultiDexApplication(), AppEnvironment, EnvironmentProvider {

    /**
     * Both properties return the application itself, so environment consumers get the application
     * context.
     */
    override val context: Context = this
    override val application: Application = this

    /**
     * Holds the consent result written in initThird and stays false until then.
     */
    private var agreedPrivacy = false
    /**
     * Reading debug always yields false, while writing it stores the value into agreedPrivacy,
     * which released reports.
     */
    override var debug: Boolean
        get() = false
        set(debug) {
            agreedPrivacy = debug
        }

    override val released: Boolean
        get() = agreedPrivacy

    /**
     * Resolved lazily from Koin on first read, which happens in initThird after startKoin, so it
     * must not be read before initKoin.
     */
    val env: AppEnv by inject()

    override fun get(): AppEnvironment {
        return this
    }

    override fun onCreate() {
        super.onCreate()
        EnvironmentProvider.HOLDER.register(this)
        // Koin and analytics are set up in every process, before the process check.
        initKoin()
        initThird()
        // Secondary processes return here, skipping routing, the event bus, the handlers, language
        // and callbacks.
        if (!isMainProcess()) {
            return
        }
        if (isDebug) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(this)
        // Events are kept when no observer remains, observers receive events whatever their
        // lifecycle state, and logging follows isDebug.
        LiveEventBus.config().autoClear(false).enableLogger(isDebug).lifecycleObserverAlwaysActive(true)
        get<WebAppHandler>().register()
        get<TokenInvalidHandler>().observeTokenInvalid()
        install()
        initLanguage()
        registerActivityLifecycleCallbacks(callbacks)
    }

    /**
     * Only onActivityCreated acts. The object registered is the one held when onCreate runs, so
     * reassigning this property later does not change what is registered.
     */
    var callbacks: ActivityLifecycleCallbacks = object : ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Settings preferences are looked up from Koin under the settingKey qualifier on every
            // activity creation, reapplying the saved language.
            val settingPreferences: SharedPreferences = get(qualifier = CacheKeys.settingKey)
            LanguageUtil.setAppLanguage(activity, LanguageUtil.getSavedLanguage(settingPreferences))
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private fun initKoin() {

        // Koin依赖注入
        startKoin {
            // 使用 Android Logger; Koin 3.1's INFO level times module loading with a kotlin.time API that
            // Kotlin 1.7 changed (IncompatibleClassChangeError), so only errors are logged
            androidLogger(Level.ERROR)
            // Koin Android Context
            androidContext(this@MainApp)
            modules(
                diModule,
                networkModule,
                analyticsModule,
                appModule,
                accountModule,
                launchModule,
                settingModule,
                userModule
            )
        }
    }

    private fun initLanguage() {
        val settingPreferences: SharedPreferences = get(qualifier = CacheKeys.settingKey)
        LanguageUtil.setAppLanguage(this, LanguageUtil.getSavedLanguage(settingPreferences))
        // 创建一次 WebView 后立即销毁
        WebView(this).destroy()
    }

    private fun initThird() {
        // Lifecycle registration and the listener are set before consent is known, and uploading
        // is enabled only when isDebug is true.
        val sa = get<SensorsAnalytics>()
        sa.registerLifecycle()
        sa.setUploadEnabled(isDebug)
        sa.listener = AppUriHandler()
        sa.clearCache()
        val launchPreferences: SharedPreferences =
            get(qualifier = LaunchQualifierHolder.LAUNCH_QUALIFIER)
        // Both flags default to false when absent, so a fresh install gives false, and privacy
        // true with permission false also gives false.
        val can = launchPreferences.getBoolean("privacy_status", false)
                && launchPreferences.getBoolean("is_permission_confirmed", false)
        // Goes through the debug setter, so released becomes true only when both flags are set.
        debug = can
        // 已同意隐私政策且已确认权限时上传缓存数据
        if (can) {
            sa.flush()
        }
        // The second argument is true for every environment except PROD.
        sa.init(can, env != AppEnv.PROD)
    }

    private fun isMainProcess(): Boolean {
        // Finds this process's name by matching its pid in the running process list.
        val am = getSystemService(Context.ACTIVITY_SERVICE)
                as ActivityManager
        var currentPName: String? = null
        val mList = am.runningAppProcesses
        for (runningAppProcessInfo in mList) {
            if (runningAppProcessInfo.pid == Process.myPid()) {
                currentPName = runningAppProcessInfo.processName
                break
            }
        }
        // If no entry matches, currentPName stays null and the comparison returns false, so the
        // process counts as secondary.
        return currentPName == applicationInfo.processName
    }
}
