/*
 * Holds the finance page index, starting at 0, and exposes it read-only as LiveData.
 */
package com.calrenia.intl.main.main.finance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The finance tab's page: 0 discovery, 1 watchlist.
 */
class FinanceViewModel : ViewModel() {

    private val mutableCurrentIndex = MutableLiveData(0)
    val currentIndex: LiveData<Int> = mutableCurrentIndex

    fun selectPage(index: Int) {
        // Setting only on change means re-selecting the current page does not notify observers
        // again.
        if (mutableCurrentIndex.value != index) mutableCurrentIndex.value = index
    }
}
