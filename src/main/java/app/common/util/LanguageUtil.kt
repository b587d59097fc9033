/*
 * Maps the stored keys "english", "simple" and "traditional" to Locales and applies them to a
 * Context's resources. Empty or unknown keys fall back to the system locale. applyLocale on API
 * 24+ returns a new context built from the changed configuration; setAppLanguage always updates
 * the existing resources in place. getSavedLanguage reads the preference and returns only one of
 * the two Chinese keys, picking traditional from the system tag when neither is saved.
 */
package app.common.util

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import java.util.Locale

class LanguageUtil {
    companion object LocaleHelper {
        const val SP_LANGUAGE_LABEL = "language"
        const val ENGLISH = "english"
        const val SIMPLE = "simple" //中文简体
        const val TRADITIONAL = "traditional" //中文繁体
        /**
         * A public mutable map; getLocaleFor and getLanguageCode check keys against it, so editing
         * it changes their results.
         */
        var mAllLanguages = hashMapOf(ENGLISH to Locale.ENGLISH, SIMPLE to Locale.SIMPLIFIED_CHINESE, TRADITIONAL to Locale.TRADITIONAL_CHINESE)

        /**
         * 应用语言设置：返回使用对应语言配置的context
         */
        fun applyLocale(context: Context, language: String?): Context {
            val resources: Resources = context.resources
            val locale: Locale? = getLocaleFor(language)
            var configuration: Configuration = resources.configuration
            configuration.setLocale(locale)
            // On API 24+ the one-entry LocaleList is set too, and only the returned context
            // carries the locale, so callers must use the return value. Below 24,
            // updateConfiguration changes the shared resources and the same context is returned.
            return if (Build.VERSION.SDK_INT >= 24) {
                val localeList = LocaleList(locale)
                configuration.setLocales(localeList)
                context.createConfigurationContext(configuration)
            } else {
                resources.updateConfiguration(configuration, resources.displayMetrics)
                context
            }
        }


        /**
         * 应用语言设置：更新resources的语言配置
         */
        fun setAppLanguage(context:Context, newLanguage: String){
            val resources= context.resources
            var configuration = resources.configuration
            var displayMetrics = resources.displayMetrics
            val locale = getLocaleFor(newLanguage)
            // Both branches end in updateConfiguration on the existing resources; from API 25 the
            // one-entry LocaleList is set as well.
            if (Build.VERSION.SDK_INT < 25) {
                configuration.setLocale(locale)
                resources.updateConfiguration(configuration, displayMetrics)
            } else {
                configuration.setLocale(locale)
                val localeList = LocaleList(locale)
                configuration.setLocales(localeList)
                resources.updateConfiguration(configuration, displayMetrics)
            }
        }

        private fun containsLocale(language: String?): Boolean {
            return language != null && mAllLanguages.containsKey(language)
        }

        /**
         * Null or empty gives the system locale, and a known key gives its mapped Locale, e.g.
         * "simple" gives zh_CN. Any other key, e.g. "fr", yields getSystemLocale() on every path.
         */
        fun getLocaleFor(language: String?): Locale? {
            // 确定最终语言
            if (language.isNullOrEmpty()) {
                return getSystemLocale() // 空则跟随系统
            }else{
                if(containsLocale(language)){ //语言类型，如中/英/繁等
                     return mAllLanguages[language]
                }else {
                    val systemLocale = getSystemLocale()
                    for (key in mAllLanguages.keys) {
                        val locale = mAllLanguages[key]!!
                        if (TextUtils.equals(locale.language, systemLocale.language)) {
                            // 系统语言在支持列表中
                            return systemLocale // 跟随系统
                        }
                    }
                    // 系统语言不在支持列表中
                    return getSystemLocale() // 跟随系统
                }
            }
        }

        /**
         * A known key is returned unchanged, e.g. "simple". Any other input returns the system
         * language code, e.g. "zh" on a zh-TW device, so callers can receive either form.
         */
        fun getLanguageCode(language: String?): String? {
            // 确定最终语言
            if (containsLocale(language)) {
                // 语言存在于mAllLanguages中
                return language
            }else if(language.isNullOrEmpty()){
                // 语言为空，跟随系统
                val systemLocale = getSystemLocale()
                for (key in mAllLanguages.keys) {
                    val locale = mAllLanguages[key]!!
                    if (TextUtils.equals(locale.language, systemLocale.language)) {
                        // 系统语言在支持列表中
                        return systemLocale.language // 跟随系统
                    }
                }
            }
            return getSystemLocale().language // 跟随系统
        }

        /**
         * 取设备系统语言
         */
        fun getSystemLocale(): Locale {
            // Resources.getSystem() reflects the device setting, not any locale applied to the
            // app's own resources by applyLocale or setAppLanguage.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Resources.getSystem().configuration.locales.get(0)
            } else {
                Resources.getSystem().configuration.locale
            }
        }

        /**
         * 取保存的语言；未保存简繁选择时，系统语言为繁体中文则返回繁体，否则返回简体
         */
        fun getSavedLanguage(settingsSP: SharedPreferences): String {
            // A missing or null value goes to the else branch like any other unrecognized value,
            // including a saved "english".
            var savedLanguage = settingsSP.getString(SP_LANGUAGE_LABEL, "") ?: ""
            when (savedLanguage) {
                TRADITIONAL -> {
                    savedLanguage = TRADITIONAL
                }
                SIMPLE -> {
                    savedLanguage = SIMPLE
                }
                else -> {
                    val tag = getSystemLocale().toLanguageTag()
                    // Only these four exact tags give traditional; "zh-MO", "zh-Hant-MO" and
                    // "en-US" all give simple.
                    when (tag) {
                        "zh-HK","zh-TW","zh-Hant-HK","zh-Hant-TW" -> {
                            savedLanguage = TRADITIONAL
                        }
                        else -> {
                            savedLanguage = SIMPLE
                        }
                    }
                }
            }
            return savedLanguage
        }

        /**
         * getLanguage and currentLanguage both return getSavedLanguage's result unchanged.
         */
        fun getLanguage(settingsSP: SharedPreferences): String = getSavedLanguage(settingsSP)

        fun currentLanguage(settingsSP: SharedPreferences): String = getSavedLanguage(settingsSP)
    }
}
