/*
 * Sends the agreement to the server, then marks consent in the launch preferences.
 */
package app.launch

import android.content.SharedPreferences
import app.core.DeviceInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PrivacyStore(
        private val launchApi: LaunchApi,
        private val sp: SharedPreferences,
        private val deviceUtil: DeviceInfo
) {
    fun agreePrivacy() {
        // Returns immediately, so callers get neither a result nor an error.
        GlobalScope.launch {
            try {
                launchApi.postAgreement(
                        AgreementRequestBody("service,privacy,riskDisclosure,disclaimer",deviceUtil.deviceId,"android",
                                deviceUtil.appVersion,deviceUtil.brand,deviceUtil.osVersion,"financing"))
                // Reached only when the post did not throw, so a failed request leaves the flag
                // unset.
                with(sp.edit()) {
                    putBoolean(PrefKeys.PRIVACY_STATUS, true)
                    apply()
                }
            } catch (e: Exception) {
                // Errors are only printed, and nothing here retries.
                e.printStackTrace()
            }
        }
    }
}
