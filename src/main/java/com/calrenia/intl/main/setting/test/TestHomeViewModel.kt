/*
 * Starts with one EnvItem per AppEnv value, selected when it equals the injected env. select
 * rebuilds the list so that only items whose name equals envName stay selected.
 */
package com.calrenia.intl.main.setting.test

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di.AppEnv
import app.env.model.EnvItem

/**
 * The environments to switch between; the running one is selected.
 */
class TestHomeViewModel(env: AppEnv) : ViewModel() {

    val envItems = MutableLiveData(AppEnv.values().map { EnvItem(it.envName, it == env) })

    fun select(envName: String) {
        envItems.value = envItems.value.orEmpty().map { it.copy(selected = it.envName == envName) }
    }
}
