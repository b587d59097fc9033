/*
 * Checks the login input, calls AccountRepository.login with it and the device details on
 * viewModelScope, and reports progress, errors and named outcomes as LiveData. Whether login
 * succeeded is kept in isLoginSuccess and posted on LiveEventBus under LoginType.mobileTelLogin
 * when the view model is cleared, so listeners hear false when the user leaves without logging in.
 */
package com.calrenia.intl.main.account.login1

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.core.DeviceInfo
import app.core.Event
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch
import trade.login.model.AccountRepository
import trade.login.model.LoginType
import trade.login.model.MobileTelLoginRequest

/**
 * Mobile login: the repository keeps the session; the outcome goes out once as "mobile_tel_login" when the screen closes.
 */
class MobileTelLoginViewModel(
    private val accountRepo: AccountRepository,
    private val deviceInfo: DeviceInfo
) : ViewModel() {

    private var isLoginSuccess = false

    /**
     * liveData starts the repository lookup when first observed and keeps the emitted value.
     */
    val lastMobile: LiveData<String> = liveData { emit(accountRepo.lastLoginMobileTel()) }

    private val _progress = MutableLiveData<Boolean>()
    val progress: LiveData<Boolean> = _progress

    private val _error = MutableLiveData<Event<Exception>>()
    val error: LiveData<Event<Exception>> = _error

    private val _loginEvent = MutableLiveData<Event<Any>>()
    val loginEvent: LiveData<Event<Any>> = _loginEvent

    fun login(gCode: String, mobile: String, password: String) {
        // Only mobile and password are required; an empty gCode is sent as it is.
        if (mobile.isEmpty() || password.isEmpty()) {
            _loginEvent.value = Event.named(EMPTY_INPUT)
            return
        }
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so value can be set directly.
            _progress.value = true
            try {
                accountRepo.login(
                    MobileTelLoginRequest(
                        gCode, mobile, deviceInfo.deviceId, password, deviceInfo.model, "android",
                        deviceInfo.appVersion, deviceInfo.brand, deviceInfo.osVersion
                    )
                )
                // Set before the event, so the post in onCleared after the screen finishes sends
                // true.
                isLoginSuccess = true
                _loginEvent.value = Event.named(LOGIN_SUCCESS)
            } catch (e: Exception) {
                // A failed login leaves isLoginSuccess false.
                _error.value = Event.of(e)
            }
            // Reached after success and failure alike, hiding the progress dialog.
            _progress.value = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Runs once, when the ViewModel is cleared; a configuration change keeps it, so listeners
        // get one result per visit.
        LiveEventBus.get<Boolean>(LoginType.mobileTelLogin).post(isLoginSuccess)
    }

    companion object {
        /**
         * Names carried by loginEvent; the activity finishes on LOGIN_SUCCESS and treats any other
         * name as empty input.
         */
        const val EMPTY_INPUT = "empty_input"
        const val LOGIN_SUCCESS = "login_success"
    }
}
