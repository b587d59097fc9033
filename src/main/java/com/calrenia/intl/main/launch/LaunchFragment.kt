/*
 * Runs the launch screen: named events from the launch view model choose whether to start up, show
 * the permission or privacy prompts, open the guide, request permissions or head for the main
 * screen. A startup bean is loaded through Glide into ImageTarget, which caches the bitmap, reads
 * it back, shows it with a tappable link and starts a countdown whose completion opens main and
 * finishes the activity. The image view's tag 123 marks that an image is on screen; the
 * twoSecondsLater observer checks it and, if it is absent, cancels launchJob and goes straight to
 * main. launchJob is shared by ImageTarget, the event handler and that observer.
 */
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
import app.common.util.AppUtils as ImageCacheUtils
import app.core.EnvironmentHolder
import app.data.model.openH5App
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
import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.calrenia.andbox.NamedEventObserver
import app.inject.modules.CacheKeys
import app.common.util.DeepLinkNavigator
import app.common.util.LanguageUtil
import app.data.model.openH5AppByURL
import com.calrenia.third.Third
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import com.bumptech.glide.Glide
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LaunchFragment : Fragment() {
    /**
     * 计时倒数 秒
     */
    private fun countDownFlow(): Flow<String> = flow {
        // Emits "3" after 200 ms, then "2", "1" and "0" one second apart, so the full countdown
        // takes about 3.2 seconds.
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

    /**
     * Cancels the given job, then opens main and finishes the activity.
     */
    inner class SkipClickListener(private val job: Job) : View.OnClickListener {
        override fun onClick(v: View) {
            // If the cancelled job's completion handler runs after finish(), goMainActivity's
            // isFinishing check keeps main from opening twice.
            job.cancel()
            goMainActivity()
            //2 结束掉当前 activity
            requireActivity().finish()
        }
    }

    /**
     * In ImageTarget the scope passed in is the launched coroutine itself, not the fragment's
     * lifecycle scope, so cancelling it stops that job and its async countdown child.
     */
    inner class ScopeSkipClickListener(private val lifecycleScope: CoroutineScope) :
        View.OnClickListener {
        override fun onClick(v: View) {
            lifecycleScope.cancel()
            goMainActivity()
            //5 结束掉当前 activity
            requireActivity().finish()
        }
    }

    /**
     * An empty bean url makes the tap do nothing and the countdown keeps running.
     */
    inner class DeferredTokenClickListener(
        private val countDown: Deferred<Unit>,
        private val bean: StartUpBean
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (TextUtils.isEmpty(bean.url)) {
                return
            }
            /** 取消协程 */
            countDown.cancel()
            goMainActivity()
            //2 跳转内页
            openWebUrl(bean.url)
            //5 结束掉当前 activity
            requireActivity().finish()
        }
    }

    private inner class ImageTarget(private val bean: StartUpBean) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Kept in launchJob so the twoSecondsLater observer and the nav_to_home branch can
            // replace or cancel this work.
            launchJob = lifecycleScope.launch {
                // The bitmap is written to the launchImg cache under a name derived from bean.img
                // and then read back from the same path; only the reloaded copy is shown.
                ImageCacheUtils.saveBitmap(
                    resource,
                    ImageCacheUtils.buildFilePath(EnvironmentHolder.getInstance().context, "launchImg"),
                    ImageCacheUtils.getFileName(bean.img)
                )
                // Started before the image is shown, so the countdown still runs and ends on main
                // even if reloading returns null.
                val countDown = async {
                    countDownThreeToOne()
                }
                // Tapping the countdown text cancels this whole coroutine, countdown included.
                requireView().findViewById<TextView>(R.id.tv_down)
                    .setOnClickListener(ScopeSkipClickListener(this))
                val bitmap = ImageCacheUtils.loadBitmap(
                    ImageCacheUtils.buildFilePath(EnvironmentHolder.getInstance().context, "launchImg"),
                    ImageCacheUtils.getFileName(
                        bean.img
                    )
                )
                if (null != bitmap) {
                    requireView().findViewById<AppCompatImageView>(R.id.iv_launch)
                        .setImageBitmap(bitmap)
                    // Marks the image as shown so the twoSecondsLater observer does not skip to
                    // main.
                    requireView().findViewById<AppCompatImageView>(R.id.iv_launch).tag = 123
                    setStartImageHeight()
                    requireView().findViewById<AppCompatImageView>(R.id.iv_launch)
                        .setOnClickListener(DeferredTokenClickListener(countDown, bean))
                    launchViewModel.downLoadAllStartImage()
                }
            }
        }
    }

    inner class TokenSkipClickListener(private val bean: StartUpBean, private val job: Job) :
        View.OnClickListener {
        override fun onClick(v: View) {
            if (TextUtils.isEmpty(bean.url)) {
                return
            }
            job.cancel()
            goMainActivity()
            //2 跳转内页
            openWebUrl(bean.url)
            //5 结束掉当前 activity
            requireActivity().finish()
        }
    }

    /**
     * Handed to NamedEventObserver; maps each event name from the view model to one screen action.
     */
    private inner class ActionHandler : Function1<String, Unit> {
        override fun invoke(eventName: String) {
            when (eventName) {
                "launch" -> {
                    // Push start is reported before the view model's launch runs, both here and
                    // after permissions are requested.
                    PushAgent.getInstance(requireActivity())
                        .onAppStart()
                    launchViewModel.launch()
                }
                "pop_permission" -> {
                    PermissionFragment().show(childFragmentManager, "permission")
                }
                "pop_privacy" -> {
                    showPrivacyDialog()
                }
                "nav_to_guide" -> {
                    launchViewModel.firstJoinDownLoadAllImage()
                    val navController = Navigation.findNavController(requireView())
                    // Pops the current destination before navigating, so the guide replaces it on
                    // the back stack.
                    navController.popBackStack()
                    navController.navigate(R.id.navigation_guide)
                }
                "request_permission" -> {
                    // Runs in a coroutine because awaitPermissions suspends until the permission
                    // request returns.
                    lifecycleScope.launch {
                        awaitPermissions(
                            this@LaunchFragment,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                        )
                        // The requested flag is set after the prompt returns and before the
                        // third-party start, push start and launch.
                        EnvironmentHolder.getInstance().setPermissionRequested(true)
                        third.start()
                        PushAgent.getInstance(requireActivity()).onAppStart()
                        launchViewModel.launch()
                    }
                }
                else -> {
                    // "nav_to_home" ends up here: the startup image job, then the main screen.
                    launchJob = launchViewModel.toMainJob()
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
        /**
         * The link is built with lazyOf, so its value is already computed when tapped.
         */
        override fun onClick(widget: View) {
            fragment.openH5App(link.value)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Linked words are drawn in red without an underline.
            ds.color = ContextCompat.getColor(fragment.requireContext(), R.color.red_F20C0C)
            ds.isUnderlineText = false
        }
    }


    private val launchViewModel: LaunchViewModel by viewModel()

    private val settingsSP: SharedPreferences by inject(CacheKeys.settingKey)

    private val third: Third by inject()

    private var launchJob: Job? = null

    /**
     * Loads the chosen startup image into ImageTarget, which caches it, shows it and starts the countdown.
     */
    private class StartUpImageObserver(private val fragment: LaunchFragment) : Observer<StartUpBean> {
        override fun onChanged(bean: StartUpBean) {
            // Glide.with(fragment) ties the load to the fragment's lifecycle.
            Glide.with(fragment).asBitmap().load(bean.img).into(fragment.ImageTarget(bean))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_launch, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All observers are bound to the view lifecycle, so they stop when the view is destroyed.
        launchViewModel.event.observe(viewLifecycleOwner, NamedEventObserver(ActionHandler()))
        launchViewModel.startUpImageEvent.observe(viewLifecycleOwner, StartUpImageObserver(this))

        launchViewModel.twoSecondsLater.observe(viewLifecycleOwner, Observer<Boolean> {
            val imageView = requireView().findViewById<AppCompatImageView>(R.id.iv_launch)

            // Without tag 123 no startup image has been shown, so any pending image job is
            // cancelled, images are downloaded and main opens at once.
            if (imageView.tag != 123) {
                launchJob?.cancel()
                launchViewModel.downLoadAllStartImage()
                goMainActivity()
                requireActivity().finish()
            }
        })

        // Called only after every observer above is registered.
        launchViewModel.start()
    }

    private fun getPrivacyString(): SpannableString {
        val sb = getString(R.string.dialog_launch_privacy_msg)
        val ss = SpannableString(sb)
        // A "traditional" language setting picks the _hk version of each protocol path; the other
        // three paths repeat the same check.
        val userServicePath = if (LanguageUtil.getLanguage(settingsSP) == "traditional") {
            "ces/protocols/userService_hk"
        } else {
            "ces/protocols/userService"
        }
        val privacyPolicyPath = if (LanguageUtil.getLanguage(settingsSP) == "traditional") {
            "ces/protocols/privacyPolicy_hk"
        } else {
            "ces/protocols/privacyPolicy"
        }
        val riskDisclosurePath = if (LanguageUtil.getLanguage(settingsSP) == "traditional") {
            "ces/protocols/riskDisclosure_hk"
        } else {
            "ces/protocols/riskDisclosure"
        }
        val disclaimerPath = if (LanguageUtil.getLanguage(settingsSP) == "traditional") {
            "ces/protocols/disclaimer_hk"
        } else {
            "ces/protocols/disclaimer"
        }
        // Each triple is a start (inclusive) and end (exclusive) character offset in the message,
        // for example 97 to 105 covers characters 97 through 104; the message must be at least 128
        // characters long or setSpan throws.
        val paths = listOf(
            Triple(97, 105, userServicePath),
            Triple(106, 112, privacyPolicyPath),
            Triple(113, 121, riskDisclosurePath),
            Triple(122, 128, disclaimerPath)
        )

        paths.forEach {
            val span = PrivacyClickableSpan(
                lazyOf(it.third), this, ss
            )

            ss.setSpan(span, it.first, it.second, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return ss
    }


    private fun goMainActivity() {
        // The isFinishing check stops a second call, after finish(), from opening main again.
        if (requireActivity().isFinishing.not()) {
            ARouter.getInstance().build("/main/main").navigation(requireActivity())
        }
    }

    private fun openWebUrl(webUrl: String) {
        try {
            val uri = Uri.parse(webUrl)
            // A dfgj scheme goes to in-app deep-link navigation, http and https open a web page,
            // and any other scheme is ignored.
            if (uri.scheme == "dfgj") {
                DeepLinkNavigator.navigateRoot(requireActivity(), uri)
            } else if (uri.scheme == "https" || uri.scheme == "http") {
                requireActivity().openH5AppByURL(
                    webUrl
                )
            }
        } catch (e: Exception) {
            // Parse or navigation errors are only printed, so a bad url never ends the launch
            // flow.
            e.printStackTrace()
        }
    }

    private fun setStartImageHeight() {
        val rootLayout = requireView().findViewById<ConstraintLayout>(R.id.clayout_root)
        val width = rootLayout.width
        val height = requireView().findViewById<ConstraintLayout>(R.id.clayout_root).height// 16:9
        // Integer maths: with width 1080 the image height is 1080 * 16 / 9 = 1920.
        val imageHeight = width * 16 / 9
        val dValue = height - imageHeight
        if (dValue >= 100) {
            val imageView = requireView().findViewById<AppCompatImageView>(R.id.iv_launch)
            val layoutParams = imageView.layoutParams
            layoutParams?.let {
                it.width = width
                it.height = imageHeight
                requireView().findViewById<AppCompatImageView>(R.id.iv_launch).layoutParams = it
            }
            requireView().findViewById<ImageView>(R.id.iv_splash_company_copyright).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.iv_company_logo_small).visibility =
                View.VISIBLE
            (requireView().findViewById<ImageView>(R.id.iv_company_logo_small).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                (dValue - 60) / 2
        } else {
            val imageView = requireView().findViewById<AppCompatImageView>(R.id.iv_launch)
            val layoutParams = imageView.layoutParams
            layoutParams?.let {
                it.width = width
                it.height = height
                requireView().findViewById<AppCompatImageView>(R.id.iv_launch).layoutParams = it
            }
        }
    }

    private fun showPrivacyDialog() {
        val viewTitle =
            layoutInflater.inflate(R.layout.launch_privacy_title, LinearLayout(requireContext()), false)
        val viewMsg =
            layoutInflater.inflate(R.layout.launch_privacy_msg, LinearLayout(requireContext()), false) as AppCompatTextView

        // ClickableSpan taps only register when the text view uses LinkMovementMethod.
        viewMsg.movementMethod = LinkMovementMethod.getInstance()
        viewMsg.text = getPrivacyString()
        // A transparent highlight hides the tap highlight on the linked words.
        viewMsg.highlightColor = Color.TRANSPARENT

        // Not cancelable, so the user must agree, which calls agreePrivacy, or disagree, which
        // finishes the activity.
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setCustomTitle(viewTitle)
            .setView(viewMsg)
            .setPositiveButton(R.string.dialog_launch_privacy_agree_btn) { _, _ ->
                launchViewModel.agreePrivacy()
            }.setNegativeButton(R.string.dialog_launch_privacy_disagree_btn) { _, _ ->
                requireActivity().finish()
            }.show()
    }

    /**
     * Shows countDownFlow's 3, 2, 1, 0. onCompletion also runs when the job is cancelled or fails,
     * so every exit opens the main screen and finishes.
     */
    private suspend fun countDownThreeToOne() {
        // flowOn moves the flow's delays onto Dispatchers.Default while collect still runs in the
        // caller's context, where the views are updated.
        countDownFlow().flowOn(Dispatchers.Default).onCompletion {
            goMainActivity()
            requireActivity().finish()
        }.collect {
            requireView().findViewById<TextView>(R.id.tv_down).visibility = View.VISIBLE
            // Shows the launch_continue text followed by the count and "S", such as the text then
            // "3S".
            requireView().findViewById<TextView>(R.id.tv_down).text = getString(R.string.launch_continue) + it + "S"
        }
    }
}
