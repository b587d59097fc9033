/*
 * Keeps a boolean mask flag as observable LiveData and saves each toggle under one
 * SharedPreferences key.
 */
package app.inject.modules

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class SensitiveInfoMask(
    private val sp: SharedPreferences
) {

    /**
     * Starts from the stored flag, or false if that key was never written.
     */
    private val mutableMask = MutableLiveData(sp.getBoolean("mask_sensitive_info", false))
    val mask: LiveData<Boolean> = mutableMask

    fun isMasked() = mask.value ?: false

    fun toggleMask() {
        val isMask = isMasked().not()
        mutableMask.value = isMask
        sp.edit {
            this.putBoolean("mask_sensitive_info", isMask)
        }
    }
}
