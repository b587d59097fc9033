/*
 * Runs a trade-account login screen. Account and password input enables the login button once both
 * are non-empty. login() sends one step-one request carrying the encrypted password and device id,
 * then maps the response's bizCode to a named event on tradeLoginEvent, or reports a thrown
 * exception on error, with progress set around the call. isLoginSuccess is taken from each
 * response and is posted to the "trade_account_login" bus when the ViewModel is cleared, unless
 * bizCode 2105 turned tracking off.
 */
package com.calrenia.intl.main.account.login2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calrenia.intl.main.account.TradeLoginStep1BO

import app.core.DeviceInfo as DeviceUtil
import app.core.Event
import trade.login.model.AccountApi
import trade.login.model.TradeLoginStep1Request
import app.common.util.PasswordEncryptor
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.coroutines.launch

class TradeLoginViewModel(
    private val accountApi: AccountApi,
    private val deviceUtil: DeviceUtil
) : ViewModel() {

    companion object {
        const val LOGIN_SUCCESS = "login_success"
        const val PWD_FAILED_OVER_LIMIT = "pwd_failed_over_limit"
        const val BIND_DEVICE = "bind_device"
        const val PWD_OVERDUE = "pwd_overdue"
        const val PWD_WILL_OVERDUE = "pwd_will_overdue"
        const val SHOW_MSG = "show_msg"
    }

    /**
     * Overwritten by every response; read by sendLoginResult and onCleared.
     */
    private var isLoginSuccess: Boolean = false
    /**
     * Cleared only on bizCode 2105 and never set back, so onCleared posts nothing after that path.
     */
    private var shouldTrackLogin: Boolean = true

    private val _showPwd = MutableLiveData(false)
    var showPwd: LiveData<Boolean> = _showPwd

    private val _tradeLoginEvent = MutableLiveData<Event<Any>>()
    val tradeLoginEvent: LiveData<Event<Any>> = _tradeLoginEvent // 交易登录过程中所有事件的消息载体

    private val _progress = MutableLiveData<Boolean>()
    val progress: LiveData<Boolean> = _progress // 交易登录请求过程中的loading状态

    private val _isLoginEnabled = MutableLiveData<Boolean>()
    val isLoginEnabled: LiveData<Boolean> = _isLoginEnabled // 判断是否允许可以执行登录请求

    private var password: String = ""
    var tradeAccount: String = ""

    private val _error = MutableLiveData<Event<Exception>>()
    val error: LiveData<Event<Exception>> = _error // 主要是请求过程中的exception

    /**
     * Posts only when the enabled state flips. For example, account "a" with an empty password
     * stays false and posts nothing, and typing password "x" then posts true once. isLoginEnabled
     * therefore holds no value until the first flip.
     */
    private fun updateInput(block: () -> Unit) {
        val old =
            !(tradeAccount.isEmpty() || password.isEmpty()) // 旧状态，true表示登录按钮可用，false表示登录按钮不可用
        block() // 更新账户或密码信息
        val new = !(tradeAccount.isEmpty() || password.isEmpty()) // 新状态
        if (old != new) {
            this._isLoginEnabled.value = new
        }
    }

    fun toggleShowPwd() {
        this._showPwd.value = !(_showPwd.value ?: false)
    }

    override fun onCleared() {
        super.onCleared()

        if (shouldTrackLogin) {
            // Posts false if no response ever reported success, including when login was never
            // called.
            LiveEventBus.get<Boolean>("trade_account_login").post(isLoginSuccess)
        }
    }

    fun inputPassword(password: String) {
        updateInput { this.password = password }
    }

    fun inputTradeAccount(tradeAccount: String) {
        updateInput { this.tradeAccount = tradeAccount }
    }

    fun login() {
        viewModelScope.launch {
            _progress.value = true
            try {
                val request = TradeLoginStep1Request(
                    tradeAccount,
                    PasswordEncryptor.encrypt(password),
                    deviceUtil.deviceId
                )
                // A null response throws NullPointerException here, which the catch below routes
                // to error.
                val response = accountApi.accountLoginStep1(request)!!
                // Assigned before branching, so sendLoginResult on the next line sees this
                // response's flag.
                isLoginSuccess = response.isLoginSuccess
                when (response.bizCode) {
                    // Emits LOGIN_SUCCESS only if the response's isLoginSuccess was true;
                    // otherwise neither code emits anything.
                    2101, 2102 -> sendLoginResult()
                    2103 -> _tradeLoginEvent.value = Event.named(PWD_OVERDUE)
                    2104 -> _tradeLoginEvent.value =
                        Event(PWD_WILL_OVERDUE, response.expiryDays)
                    2105 -> { // 需要校验短信
                        shouldTrackLogin = false
                        val bo = TradeLoginStep1BO(
                            response.fundAccount,
                            response.clientId,
                            PasswordEncryptor.encrypt(password),
                            response.mobileTel,
                            response.smsSerialNo
                        )
                        _tradeLoginEvent.value = Event(BIND_DEVICE, bo)
                    }
                    2106 -> _tradeLoginEvent.value = Event.named(PWD_FAILED_OVER_LIMIT)
                    else -> _tradeLoginEvent.value = Event(SHOW_MSG, response.bizMsg)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Failures go to error, never to tradeLoginEvent.
                _error.value = Event.of(e)
            }
            // Reached after both the handled response and a caught exception, so loading always
            // ends.
            _progress.value = false
        }
    }

    /**
     * Public, so later calls reuse the flag from the most recent response.
     */
    fun sendLoginResult() {
        if (isLoginSuccess) {
            _tradeLoginEvent.value =
                Event.named(LOGIN_SUCCESS)
        }
    }

}
