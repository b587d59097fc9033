/*
 * Keeps the selected guide page in LiveData, starting at 0, and writes a version code to the
 * injected preferences under PrefKeys.APP_VER_CODE.
 */
package com.calrenia.intl.main.launch.guide

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.launch.PrefKeys

/**
 * Holds the guide's current page and stores the version whose guide has been seen ("launch" preferences).
 */
class GuideViewModel(private val sp: SharedPreferences) : ViewModel() {

    private val currentPage = MutableLiveData(0)

    fun getCurrentPage(): LiveData<Int> = currentPage

    fun selectPage(position: Int) {
        currentPage.value = position
    }

    /**
     * apply() writes asynchronously and returns nothing to check. A later call overwrites the same
     * key.
     */
    fun saveVersionCode(versionCode: Long) = sp.edit().putLong(PrefKeys.APP_VER_CODE, versionCode).apply()
}
