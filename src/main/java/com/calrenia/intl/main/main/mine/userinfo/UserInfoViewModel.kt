/*
 * Runs three UserInfoApi suspend calls in viewModelScope and reports the results through LiveData.
 * Each call sets progress to true and then runs the request. On success it publishes the fetched
 * info or a true flag; on any Exception it prints the exception and posts it to error inside an
 * Event. It then sets progress to false. All calls share the one progress flag, so overlapping
 * calls clear it when the first of them ends.
 */
package com.calrenia.intl.main.main.mine.userinfo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.core.Event
import account.model.UserInfoResponse
import app.mine.userinfo.UserInfoApi

import kotlinx.coroutines.launch

import okhttp3.MultipartBody

import org.koin.core.component.KoinComponent

class UserInfoViewModel(private val userInfoApi: UserInfoApi) : ViewModel(), KoinComponent {

    val userInfoEventBean = MutableLiveData<UserInfoResponse>()
    val error: MutableLiveData<Event<Exception>> = MutableLiveData()
    /**
     * These flags are only ever set to true, never reset here, so an observer that attaches later
     * still receives the last true.
     */
    var updateSuccess = MutableLiveData<Boolean>()
    var upLoadSuccess = MutableLiveData<Boolean>()
    val progress = MutableLiveData<Boolean>()

    fun getUserInfo() {
        viewModelScope.launch {
            progress.value = true
            try {
                // Setting value directly works because viewModelScope launches on the main
                // dispatcher.
                userInfoEventBean.value = userInfoApi.fetchUserInfo()
            } catch (ex: Exception) {
                ex.printStackTrace()
                error.value = Event.of(ex)
            }
            // The catch covers every Exception, including coroutine cancellation, so this line is
            // reached both on success and on failure.
            progress.value = false
        }
    }

    fun updateUserHeaderPic(imgPart: MultipartBody.Part) {
        viewModelScope.launch {
            progress.value = true
            try {
                userInfoApi.uploadUserAvatar(imgPart)
                upLoadSuccess.value = true
            } catch (ex: Exception) {
                ex.printStackTrace()
                error.value = Event.of(ex)
            }
            progress.value = false
        }
    }

    fun updateUserInfo(map: Map<String, String>) {
        viewModelScope.launch {
            progress.value = true
            try {
                userInfoApi.updateUserInfo(map)
                updateSuccess.value = true
            } catch (ex: Exception) {
                ex.printStackTrace()
                error.value = Event.of(ex)
            }
            progress.value = false
        }
    }
}
