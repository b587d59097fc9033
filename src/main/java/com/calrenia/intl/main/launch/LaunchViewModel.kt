/*
 * Runs the launch screen's flow. start() reads the stored privacy and permission flags, and the UI
 * answers each named event by calling agreePrivacy(), confirmPermission() or launch(). launch()
 * picks the guide or home route by comparing version codes. toMainJob() fetches the server time
 * and the banner list, then shows one banner whose time window is current, and it posts
 * twoSecondsLater after a fixed delay. firstJoinDownLoadAllImage() fetches the same data and
 * passes every current banner to Glide for saving. sysTimeBean and startUpResponse are shared by
 * these paths, and downLoadAllStartImage() downloads nothing unless both are already set.
 */
package com.calrenia.intl.main.launch

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import app.core.EnvironmentHolder
import app.core.Event
import app.core.LoggerFacade
import app.core.NamedValue as NameEvent
import app.common.util.AppInfo
import app.common.util.AppUtils
import com.calrenia.third.Third
import app.launch.LaunchApi
import app.launch.PrivacyStore
import app.launch.StartUpBean
import app.launch.StartUpResponse
import app.launch.SysTimeBeanResponse
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class LaunchViewModel(
    private val privacy: PrivacyStore,
    private val launchApi: LaunchApi,
    private val sp: SharedPreferences,
    private val third: Third
) : ViewModel(), KoinComponent {

    /**
     * The event names sent here are "launch", "pop_permission", "pop_privacy",
     * "request_permission", "nav_to_guide" and "nav_to_home", and the observer must handle each of
     * them.
     */
    private val mutableEvent = MutableLiveData<NameEvent>()
    val event: LiveData<NameEvent> = mutableEvent
    val startUpImageEvent = MutableLiveData<StartUpBean>()
    val twoSecondsLater = MutableLiveData<Boolean>() //两秒钟后触发该字段
    private val mutableError = MutableLiveData<Event<Exception>>()
    val error: LiveData<Event<Exception>> = mutableError
    /**
     * Both fields are written by toMainJob() or firstJoinDownLoadAllImage() and read later by
     * downLoadAllStartImage().
     */
    private var sysTimeBean: SysTimeBeanResponse? = null  //系统时间
    private var startUpResponse: StartUpResponse? = null  //启屏接口响应

    fun agreePrivacy() {
        privacy.agreePrivacy()
        val isPermitted = sp.getBoolean("is_permission_confirmed", false)
        // The third-party start and the init state run only after both consent and permission are
        // known, so the two prompts can arrive in either order.
        if (isPermitted) {
            EnvironmentHolder.environment.setInitState(true)
            third.start()
            mutableEvent.value = Event.named("launch")
        } else {
            mutableEvent.value = Event.named("pop_permission")
        }
    }

    fun confirmPermission() {
        // The flag is saved before the event is sent, so a later start() or agreePrivacy() treats
        // the permission as confirmed.
        sp.edit().apply {
            putBoolean("is_permission_confirmed", true)
            apply()
        }
        mutableEvent.value = Event.named("request_permission")
    }

    fun start() {
        viewModelScope.launch {

            val isPrivacyAgreedBef = sp.getBoolean("privacy_status", false)
            val isPermissionConfirmedBef = sp.getBoolean("is_permission_confirmed", false)

            // Privacy is checked before permission, so a user missing both sees only the privacy
            // prompt first.
            if (!isPrivacyAgreedBef) {
                mutableEvent.value = Event.named("pop_privacy")
            } else if (!isPermissionConfirmedBef) {
                mutableEvent.value = Event.named("pop_permission")
            } else {
                mutableEvent.value = Event.named("launch")
            }

        }
    }

    fun launch() {
        // The stored code defaults to 0, so a first run with any positive version code goes to the
        // guide. For example, current 5 against stored 4 gives the guide, and 5 against 5 gives
        // home.
        if (AppInfo.getVersionCode() > sp.getLong("app_ver_code", 0)) {
            mutableEvent.value = Event.named("nav_to_guide")
        } else {
            mutableEvent.value = Event.named("nav_to_home")
        }
    }

    /**
     * 跳转到主界面
     */
    fun toMainJob(): Job {
        return viewModelScope.launch {
            // 加载启动图片的Job
            try {
                // Each call turns a failure into null, so a failed fetch only skips the banner and
                // does not reach the error LiveData.
                async {
                    sysTimeBean = withContext(Dispatchers.Default) {
                        try {
                            launchApi.getSysTime()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                    var startUpBeanResponse = withContext(Dispatchers.Default) {
                        try {
                            launchApi.getStartupBanner("financing")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }

                    if (startUpBeanResponse != null && sysTimeBean != null) {
                        startUpResponse = startUpBeanResponse
                        loadCurrentImage(sysTimeBean!!, startUpBeanResponse)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableError.value = Event.of(e)
            }
            // 两秒钟后的Job
            async {
                delay(1900)
                twoSecondsLater.postValue(true)
            }
        }
    }

    /**
     *从接口响应结果中选择合适的一张图片显示，同时缓存本张图片的bId用于后续过滤
     */
    private fun loadCurrentImage(
        sysTimeBeanResponse: SysTimeBeanResponse,
        startUpBeanResponse: StartUpResponse
    ) {
        // The window check counts both ends. Banners inside the window are sorted into a pool,
        // except the one that was shown last, which is held back. For example, if A, B and C are
        // current and B was shown last, A or C is picked at random and saved as the new last id.
        // If only B is current, B is shown again, but only when its img is not blank.
        var lastBId: String? = sp.getString("last_show_image_id", null)
        var currentBean: StartUpBean? = null
        var dataSet: MutableList<StartUpBean> = mutableListOf()
        for (startUpBean in startUpBeanResponse.dataList) {
            if (startUpBean.startTime <= sysTimeBeanResponse.sysTime &&
                sysTimeBeanResponse.sysTime <= startUpBean.endTime
            ) {
                // Kotlin's nullable equals means a null stored id matches only a null bId.
                if (lastBId.equals(startUpBean.bId)) {
                    currentBean = startUpBean
                } else {
                    dataSet.add(startUpBean)
                }
            }
        }
        if (dataSet.size > 0) {
            currentBean = dataSet.get(Random.nextInt(dataSet.size))
            startUpImageEvent.value = currentBean
            sp.edit().apply {
                putString("last_show_image_id", currentBean!!.bId).commit()
                apply()
            }
        } else if (currentBean != null && !AppUtils.isNullOrBlank(currentBean.img)) {
            startUpImageEvent.value = currentBean
        }
    }

    /**
     * 首次进入app下载所有图片，
     */
    fun firstJoinDownLoadAllImage() {
        // Here any failure stops the whole chain and posts the error. postValue is used because
        // this runs off the main thread.
        GlobalScope.launch {
            try {
                sysTimeBean = withContext(Dispatchers.Default) {
                    launchApi.getSysTime()
                }
                var startupBean = withContext(Dispatchers.Default) {
                    launchApi.getStartupBanner("financing")
                }
                // The response is assigned on Main because the download step reads it from Main.
                withContext(Dispatchers.Main) {
                    startUpResponse = startupBean
                }
                downLoadAllStartImage()
            } catch (e: Exception) {
                e.printStackTrace()
                mutableError.postValue(Event.of(e))
                LoggerFacade.debug("接口调用失败~")
            }
        }
    }

    /**
     * 下载启动页所有图片
     */
    fun downLoadAllStartImage() {
        try {
            // Glide takes its targets on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                // If there is no response or list, the coroutine cancels itself and nothing is
                // downloaded.
                if (startUpResponse != null && startUpResponse?.dataList != null) {
                    startUpResponse?.dataList!!.forEach { startUpBean ->
                        if (sysTimeBean != null &&
                            startUpBean.startTime <= sysTimeBean!!.sysTime &&
                            sysTimeBean!!.sysTime <= startUpBean.endTime
                        ) {
                            Glide.with(EnvironmentHolder.environment.context).asBitmap()
                                .load(startUpBean.img).into(StartImageTarget(startUpBean))
                        }
                    }
                } else {
                    this.cancel()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
