/*
 * Lists the environments the app can run against and picks the active one at startup. resolveEnv
 * prefers a stored "env_type" preference over the "app.env" manifest metadata and maps the chosen
 * string through fromValue. A missing or unknown value falls back to PROD.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.common.util.PackageInfoUtils

enum class AppEnv(val envName: String) {
    DEV("dev"),
    SIT("sit"),
    UAT("uat"),
    TESTAPP2("testapp2"),
    TESTAPP3("testapp3"),
    TESTAPP4("testapp4"),
    TESTAPP5("testapp5"),
    PROD("prod");

    companion object {
        private val testEnvs = listOf(TESTAPP2, TESTAPP3, TESTAPP4, TESTAPP5)

        fun getTestEnvs(): List<AppEnv> = testEnvs

        fun isTestEnv(env: AppEnv): Boolean = getTestEnvs().contains(env)

        // A stored env_type overrides the manifest value; a test env from the manifest is stored on first use
        fun resolveEnv(context: Context, sp: SharedPreferences): AppEnv {
            val metaString = PackageInfoUtils.getMetaData(context).getString("app.env", null)
            val spString = sp.getString("env_type", "")
            // A null or empty stored value counts as unset, so the manifest value is used.
            val envString = if (spString.isNullOrEmpty()) metaString else spString
            // With no stored value and no manifest entry, envString is null and PROD is returned;
            // unknown strings also become PROD through fromValue.
            val env = envString?.let { fromValue(it) } ?: PROD
            // Only the four TESTAPP environments are written back; DEV, SIT and UAT taken from the
            // manifest are read again on each call.
            if (isTestEnv(env) && spString.isNullOrEmpty()) {
                sp.edit { putString("env_type", envString) }
            }
            return env
        }

        /**
         * Matching is exact and case-sensitive, so "Dev" or "prod" both reach the else branch and
         * yield PROD.
         */
        fun fromValue(value: String): AppEnv {
            return when (value) {
                "dev" -> DEV
                "sit" -> SIT
                "uat" -> UAT
                "testapp2" -> TESTAPP2
                "testapp3" -> TESTAPP3
                "testapp4" -> TESTAPP4
                "testapp5" -> TESTAPP5
                else -> PROD
            }
        }
    }
}
