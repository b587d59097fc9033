/*
 * Fetches the bound accounts and publishes, through LiveData, a TRADE_LOGIN event when none exist
 * or a BIND event carrying the first account's clientId, with failures sent to error and progress
 * set around the call.
 */
package com.calrenia.intl.main.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.Event
import app.core.ValueHolder
import kotlinx.coroutines.launch
import trade.login.model.AccountApi

class AccountViewModel(
    private val accountApi: AccountApi
): ViewModel() {
    private val _loginType = MutableLiveData<Event<Any>>()
    val loginType: LiveData<Event<Any>> = _loginType
    private val _error = MutableLiveData<Event<Exception>>()
    val error: LiveData<Event<Exception>> = _error
    private val _progress = MutableLiveData<Boolean>()
    val progress:LiveData<Boolean> = _progress

    fun getTradeLoginType(){
        viewModelScope.launch {
            _progress.value = true
            try {
                // The !! turns a null response into a NullPointerException, which the catch below
                // reports through error like any other failure.
                val response = accountApi.bindAccount()!!
                val result = response.bindAccountList
                if(result.isEmpty()){
                    _loginType.value = Event.named(TRADE_LOGIN)
                } else {
                    // Only the first entry's clientId is sent; any further bound accounts are
                    // ignored.
                    _loginType.value = Event(BIND,result[0].clientId)
                }
            } catch (e:Exception){
                _error.value = ValueHolder(e)
            }
            // This runs after both success and a caught exception, so progress is cleared on
            // either path.
            _progress.value = false
        }
    }
    companion object {
        const val TRADE_LOGIN:String = "trade_login"
        const val BIND:String = "bind"
    }
}
