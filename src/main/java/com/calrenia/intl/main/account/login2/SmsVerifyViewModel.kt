/*
 * Runs the SMS verification stage of a trade account login. It sends the SMS code, runs a
 * 60-second resend countdown and submits the entered code with the step-one account details, and
 * when the server asks for it, it binds the device. Results go out through LiveData: button
 * states, countdown text, a progress flag, exceptions wrapped in Event, and named login events
 * that may carry a payload. step1BO must be assigned before any request; sendSms replaces its
 * serial number, which login then sends. isLoginSuccess is set by login and bindDevice, gates the
 * success event, and is broadcast when the ViewModel is cleared.
 */
package com.calrenia.intl.main.account.login2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.DeviceInfo as DeviceUtil
import app.core.Event
import trade.login.model.AccountApi
import trade.login.model.SendSmsVerifyRequest
import com.calrenia.intl.main.account.TradeLoginStep1BO
import trade.login.model.TradeLoginStep2Request
import trade.login.model.TradeLoginStep3Request
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker

/**
 * 短信验证码模块相关的 ViewModel
 */
class SmsVerifyViewModel(private val accountApi: AccountApi, private val deviceUtil: DeviceUtil) : ViewModel() {

  // 账户步骤1的结果信息
  lateinit var step1BO: TradeLoginStep1BO

  // 登录是否成功
  private var isLoginSuccess = false

  // "重新发送"按钮是否可以点击
  private val _resendEnable = MutableLiveData<Boolean>(false)
  val resendEnable: LiveData<Boolean>
    get() = _resendEnable

  // 60倒计时
  private val _countDown = MutableLiveData<String>()
  val countDown: LiveData<String>
    get() = _countDown

  // 倒计时 Job
  private var timer: Job? = null
  // 用户输入的验证码
  private var smsCode = ""
  // 倒计时,60秒
  private var countDownSec = 60

  // 错误提示
  private val _error = MutableLiveData<Event<Exception>>()
  val error: LiveData<Event<Exception>>
    get() = _error

  // 登录事件
  private val _loginEvent = MutableLiveData<Event<Any>>()
  val loginEvent: LiveData<Event<Any>>
    get() = _loginEvent

  // 登录按钮是否可用
  private val _loginEnable = MutableLiveData<Boolean>(false)
  val loginEnable: LiveData<Boolean>
    get() = _loginEnable

  // 登录请求进度提示
  private val _progress = MutableLiveData<Boolean>()
  val progress: LiveData<Boolean>
    get() = _progress


  /**
   * 输入了验证码之后需要监控并更新登录按钮状态
   */
  fun inputVerifyCode(verifyCode: String) {
    this.smsCode = verifyCode
    // Any non-empty input enables login, and there is no length check, so only an empty string
    // disables the button.
    _loginEnable.value = verifyCode.isNotEmpty()
  }


  /**
   * 重新发送验证码
   */
  fun sendSms() {
    // Disabled before the request so repeated taps cannot send twice. It is enabled again when the
    // countdown ends, or straight away if the request throws.
    _resendEnable.value = false
    viewModelScope.launch {
      try {
        val result = accountApi.fetchToken(
          SendSmsVerifyRequest(
            step1BO.clientId,
            step1BO.fundAccount,
            step1BO.password,
            step1BO.mobileTel
          )
        )
        startTimer()
        // The new serial number goes into a copy of step1BO, so the next login call pairs the
        // entered code with the latest SMS.
        step1BO = step1BO.copy(smsSerialNo = result!!.smsSerialNo)
      } catch (e: Exception) {
        e.printStackTrace()
        _resendEnable.value = true
        _error.value = Event.of(e)
      }
    }
  }

  fun startTimer() {
    // Resets the count to 60 and cancels any running countdown, so a resend restarts the timer
    // instead of running two tickers at once.
    countDownSec = 60
    timer?.cancel()
    timer = viewModelScope.launch {
      // With no initial delay the first tick fires at once, so the text shows "(59s)" immediately.
      // The 60th tick brings the count to 0, clears the text, re-enables resend and cancels the
      // coroutine, which ends the ticker.
      val ticks = ticker(delayMillis = 1000, initialDelayMillis = 0)
      ticks.consumeEach {
        countDownSec--
        if (countDownSec <= 0) {
          _countDown.value = ""
          _resendEnable.value = true
          this.cancel()
        } else {
          _countDown.value = "(${countDownSec}s)"
        }
      }
    }
  }

  fun bindDevice() {
    viewModelScope.launch {
      _progress.value = true
      try {
        val result = accountApi.accountLoginStep3(
          TradeLoginStep3Request(
            fundAccount = step1BO.fundAccount,
            clientId = step1BO.clientId,
            password = step1BO.password,
            deviceId = deviceUtil.deviceId,
            deviceName = deviceUtil.model
          )
        )
        // Stored so that nextStep can decide whether to announce success.
        isLoginSuccess = result!!.isLoginSuccess
        when (result.bizCode) {
          2110 -> {
            _loginEvent.value = Event.named(PWD_NOT_SET)
          }
          2111 -> {
            // Emits LOGIN_SUCCESS only if the response flagged success; otherwise this code
            // produces no event.
            nextStep()
          }
          else -> {
            _loginEvent.value = Event(SHOW_MSG, result.bizMsg)
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
        _error.value = Event.of(e)
      }
      // Set after the try/catch so the progress indicator stops whether the request succeeded or
      // threw.
      _progress.value = false
    }
  }


  fun nextStep() {
    if (isLoginSuccess) {
      _loginEvent.value = Event.named(LOGIN_SUCCESS)
    }
  }


  /**
   * 发起登录请求
   */
  fun login() {
    viewModelScope.launch {
      _progress.value = true
      try {
        val result = accountApi.accountLoginStep2(
          TradeLoginStep2Request(
            fundAccount = step1BO.fundAccount,
            clientId = step1BO.clientId,
            password = step1BO.password,
            mobileTel = step1BO.mobileTel,
            smsSerialNo = step1BO.smsSerialNo,
            token = smsCode,
            deviceId = deviceUtil.deviceId
          )
        )
        isLoginSuccess = result!!.isLoginSuccess
        // 情况1: 验证码错误,还有剩余尝试次数
        // 情况2: 验证码错误且没有剩余次数,账号已被锁定
        // 情况3: 密码已过期
        // 情况4: 密码将在几天后过期
        // 情况5: 需要绑定设备
        when (result.bizCode) {
          2023 -> {
            // A remaining count of 0 means the account is locked; a count of 2, for example, emits
            // SMS_VERIFY_ERROR with payload 2.
            if (result.remainTimes == 0) {
              _loginEvent.value = Event.named(TRADE_ACCOUNT_LOCKED)
            } else {
              _loginEvent.value = Event(SMS_VERIFY_ERROR, result.remainTimes)
            }
          }
          2025 -> {
            _loginEvent.value = Event.named(PWD_OVERDUE)
          }
          2026 -> {
            _loginEvent.value = Event(PWD_WILL_OVERDUE, result.expiryDays)
          }
          2027 -> {
            _loginEvent.value = Event.named(BIND_DEVICE)
          }
          else -> {
            // Any code not matched above shows the server's bizMsg text.
            _loginEvent.value = Event(SHOW_MSG, result.bizMsg)
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
        _error.value = Event.of(e)
      }
      _progress.value = false
    }
  }

  override fun onCleared() {
    super.onCleared()
    // Posts the final result on the "trade_account_login" bus each time the ViewModel is cleared,
    // so listeners get false if no request reported success.
    LiveEventBus.get<Boolean>("trade_account_login").post(isLoginSuccess)
  }

  /**
   * Event names used in loginEvent. Those created with Event.named carry no payload; SHOW_MSG
   * carries bizMsg, SMS_VERIFY_ERROR the remaining attempts and PWD_WILL_OVERDUE the expiry days.
   */
  companion object {
    // 需要显示某个提示信息
    const val SHOW_MSG = "show_msg"
    // 验证码错误事件
    const val SMS_VERIFY_ERROR = "sms_verify_error"
    // 账户已被锁定事件
    const val TRADE_ACCOUNT_LOCKED = "trade_account_locked"
    // 密码已过期事件
    const val PWD_OVERDUE = "pwd_overdue"
    // 密码即将过期事件
    const val PWD_WILL_OVERDUE = "pwd_will_overdue"
    // 需要设置密码事件
    const val PWD_NOT_SET = "pwd_not_set"
    // 需要绑定设备事件
    const val BIND_DEVICE = "bind_device"
    // 登录成功事件
    const val LOGIN_SUCCESS = "login_success"
  }
}
