package com.calrenia.intl.main.launch

import android.Manifest
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import app.common.util.ImageCacheUtils
import app.core.EnvironmentHolder
import app.data.model.openH5AppFromFragment
import app.launch.StartUpBean
import app.permission.awaitPermissions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.calrenia.intl.R
import com.calrenia.intl.main.launch.permission.PermissionFragment
import com.umeng.message.PushAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class LaunchFragment : Fragment() {
    private var job: Job? = null

    /**
     * 计时倒数 秒
     */
    private fun countDownFlow(): Flow<String> = flow {
        // The first value "3" comes after 200 ms and "2", "1", "0" follow 1 s apart, so the
        // countdown lasts about 3.2 s.
        val first = 3
        (first downTo 0).forEach {
            val value = if (it == first) {
                delay(200L)
                "$it"
            } else {
                //停留 1 秒
                delay(1000L)
                "$it"
            }
            //发送数据
            emit(value)
        }
    }

    suspend fun countDownThreeToOne() {
        // Values are discarded; this only suspends until the countdown ends.
        countDownFlow().collect { }
    }

    inner class SkipClickListener(private val job: Job) : View.OnClickListener {
        override fun onClick(v: View) {
            job.cancel()
            callGoMainActivity()
            //2 结束掉当前 activity
            requireActivity().finish()
        }
    }

    inner class ScopeSkipClickListener(private val lifecycleScope: CoroutineScope) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // Cancelling this scope also cancels the countdown started with async inside it.
            lifecycleScope.cancel()
            callGoMainActivity()
            //5 结束掉当前 activity
            requireActivity().finish()
        }
    }

    inner class DeferredTokenClickListener(
        private val d1: Deferred<Unit>,
        private val bean: StartUpBean
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // With no url the tap is ignored and the countdown keeps running.
            if (TextUtils.isEmpty(bean.url)) {
                return
            }
            /** 取消协程 */
            d1.cancel()
            callGoMainActivity()
            //2 跳转内页
            callOpenWebUrl(bean.url)
            //5 结束掉当前 activity
            requireActivity().finish()
        }
    }

    private inner class ImageTarget(private val bean: StartUpBean) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // The job is kept so the whole image-and-countdown sequence can be cancelled as one.
            job = lifecycleScope.launch {
                ImageCacheUtils.saveBitmap(
                    resource,
                    ImageCacheUtils.buildFilePath(EnvironmentHolder.getInstance().context, "launchImg"),
                    ImageCacheUtils.getFileName(bean.img)
                )
                // Started after the bitmap is saved, as a child of this launch, so cancelling the
                // launch scope stops it too.
                val d1 = async {
                    countDownThreeToOne()
                }
                // Skip is wired before the cached bitmap is read, so it works even if the image
                // never shows.
                requireView().findViewById<TextView>(R.id.tv_down)
                    .setOnClickListener(ScopeSkipClickListener(this))
                // The bitmap is read back from the saved file rather than taken from the resource
                // above.
                val bitmap = ImageCacheUtils.loadBitmap(
                    ImageCacheUtils.buildFilePath(EnvironmentHolder.getInstance().context, "launchImg"),
                    ImageCacheUtils.getFileName(
                        bean.img
                    )
                )
                // The image tap and the shown event happen only when the cached file loaded.
                if (null != bitmap) {
                    requireView().findViewById<AppCompatImageView>(R.id.iv_launch)
                        .setImageBitmap(bitmap)
                    requireView().findViewById<AppCompatImageView>(R.id.iv_launch).tag = 123
                    callSetStartImageHeight()
                    requireView().findViewById<AppCompatImageView>(R.id.iv_launch)
                        .setOnClickListener(DeferredTokenClickListener(d1, bean))
                    getLaunchViewModel().onLaunchImageShown()
                }
            }
        }
    }

    inner class TokenSkipClickListener(private val bean: StartUpBean, private val job: Job) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // As with the image tap, an empty url leaves the countdown running.
            if (TextUtils.isEmpty(bean.url)) {
                return
            }
            job.cancel()
            callGoMainActivity()
            //2 跳转内页
            callOpenWebUrl(bean.url)
            //5 结束掉当前 activity
            requireActivity().finish()
        }
    }

    private inner class ActionHandler : Function1<String, Unit> {
        override fun invoke(p1: String) {
            when (p1) {
                "launch" -> {
                    PushAgent.getInstance(requireActivity())
                        .onAppStart()
                    getLaunchViewModel().startLaunch()
                }
                "pop_permission" -> {
                    PermissionFragment().show(childFragmentManager, "permission")
                }
                "pop_privacy" -> {
                    callShowPrivacyDialog()
                }
                "nav_to_guide" -> {
                    getLaunchViewModel().onNavToGuide()
                    // The controller is taken before popping so the same one navigates; popping
                    // first keeps Back from returning here.
                    val navController = Navigation.findNavController(requireView())
                    navController.popBackStack()
                    navController.navigate(R.id.navigation_guide)
                }
                "request_permission" -> {
                    // Suspends until the user answers; the flag is set and launch starts whether
                    // or not permission was granted.
                    lifecycleScope.launch {
                        awaitPermissions(
                            this@LaunchFragment,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                        )
                        EnvironmentHolder.getInstance().setPermissionRequested(true)
                        getThird().init()
                        PushAgent.getInstance(requireActivity()).onAppStart()
                        getLaunchViewModel().startLaunch()
                    }
                }
                else -> {
                    // Any unrecognised action string ends up here.
                    getLaunchViewModel().onOtherAction()
                }
            }
        }
    }

    /**
     * 点击后打开链接
     */
    private class PrivacyClickableSpan(
        private val link: Lazy<String>,
        private val fragment: LaunchFragment,
        private val string: SpannableString
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // The link is resolved only when tapped.
            openH5AppFromFragment(fragment, link.value)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Called after super so the red colour and no underline replace the default link
            // style.
            ds.color = ContextCompat.getColor(fragment.requireContext(), R.color.red_F20C0C)
            ds.isUnderlineText = false
        }
    }

}
