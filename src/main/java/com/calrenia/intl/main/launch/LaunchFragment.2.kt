package com.calrenia.intl.main.launch

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.calrenia.andbox.NamedEventObserver
import app.inject.modules.CacheKeys
import app.common.util.DeepLinkNavigator
import app.common.util.LanguageUtil
import com.calrenia.common.web.openH5AppByURL
import com.calrenia.intl.R
import com.calrenia.third.Third
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LaunchFragment : Fragment() {

    private val launchViewModel: LaunchViewModel by viewModel()

    private val settingsSP: SharedPreferences by inject(CacheKeys.getSettingKey())

    private val third: Third by inject()

    private var launchJob: Job? = null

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

        launchViewModel.event.observe(viewLifecycleOwner, NamedEventObserver(ActionHandler(this)))
        launchViewModel.startUpImageEvent.observe(viewLifecycleOwner, StartUpImageObserver(this))

        launchViewModel.twoSecondsLater.observe(viewLifecycleOwner, Observer<Boolean> {
            val imageView = requireView().findViewById<AppCompatImageView>(R.id.iv_launch)

            // When the launch image view's tag is 123, this two-second signal leaves the screen
            // open; otherwise the countdown is cancelled, all start images are downloaded and the
            // main screen replaces this activity.
            if (imageView.tag != 123) {
                launchJob?.cancel()
                launchViewModel.downLoadAllStartImage()
                goMainActivity()
                requireActivity().finish()
            }
        })

        launchViewModel.start()
    }

    private fun getPrivacyString(): SpannableString {
        val sb = getString(R.string.dialog_launch_privacy_msg)
        val ss = SpannableString(sb)
        // The "traditional" language setting selects the _hk variant of each document path.
        val userServicePath1 = if (LanguageUtil.getLanguage(settingsSP) == "traditional") {
            "ces/protocols/userService_hk"
        } else {
            "ces/protocols/userService"
        }
        val privacyPolicyPath1 = if (LanguageUtil.getLanguage(settingsSP) == "traditional") {
            "ces/protocols/privacyPolicy_hk"
        } else {
            "ces/protocols/privacyPolicy"
        }
        val riskDisclosurePath1 = if (LanguageUtil.getLanguage(settingsSP) == "traditional") {
            "ces/protocols/riskDisclosure_hk"
        } else {
            "ces/protocols/riskDisclosure"
        }
        val disclaimerPath1 = if (LanguageUtil.getLanguage(settingsSP) == "traditional") {
            "ces/protocols/disclaimer_hk"
        } else {
            "ces/protocols/disclaimer"
        }
        // Start and end are character offsets into dialog_launch_privacy_msg (start inclusive, end
        // exclusive). They must match that string in every language, or links land on the wrong
        // words; an end past the text length makes setSpan throw.
        val pathL = listOf(
            Triple(97, 105, userServicePath1),
            Triple(106, 112, privacyPolicyPath1),
            Triple(113, 121, riskDisclosurePath1),
            Triple(122, 128, disclaimerPath1)
        )

        pathL.forEach {
            val span = PrivacyClickableSpan(
                it, this, ss
            )

            ss.setSpan(span, it.first, it.second, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return ss
    }


    private fun goMainActivity() {
        // Skips navigation once the activity is already finishing.
        if (requireActivity().isFinishing.not()) {
            ARouter.getInstance().build("/main/main").navigation(requireActivity())
        }
    }

    private fun openWebUrl(webUrl: String) {
        try {
            val uri = Uri.parse(webUrl)
            // Only dfgj, http and https are handled; other schemes do nothing, and parse errors
            // are only printed.
            if (uri.scheme == "dfgj") {
                DeepLinkNavigator.navigateRoot(requireActivity(), uri)
            } else if (uri.scheme == "https" || uri.scheme == "http") {
                requireActivity().openH5AppByURL(
                    webUrl
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setStartImageHeight() {
        val rlClayout = requireView().findViewById<ConstraintLayout>(R.id.clayout_root)
        // Both sizes are 0 until the root has been laid out, which always sends this to the else
        // branch.
        val width = rlClayout.width
        val height = requireView().findViewById<ConstraintLayout>(R.id.clayout_root).height// 16:9
        // Image height for a 9:16 portrait image, e.g. width 1080 gives 1920.
        val imageHeight = width * 16 / 9
        val dValue = height - imageHeight
        // With at least 100 px left under the image, the image keeps its 9:16 height and the small
        // logo takes the gap; otherwise the image fills the whole root.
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
            // Centres the logo in the gap, assuming a 60 px logo, e.g. a gap of 200 gives a top
            // margin of 70.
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

        // Without LinkMovementMethod the clickable spans never receive taps; the transparent
        // highlight hides the tint on press.
        viewMsg.movementMethod = LinkMovementMethod.getInstance()
        viewMsg.text = getPrivacyString()
        viewMsg.highlightColor = Color.TRANSPARENT

        // Not cancelable, so the user must choose: agreeing continues the launch, disagreeing
        // closes the activity.
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setCustomTitle(viewTitle)
            .setView(viewMsg)
            .setPositiveButton(R.string.dialog_launch_privacy_agree_btn) { _, _ ->
                launchViewModel.launch()
            }.setNegativeButton(R.string.dialog_launch_privacy_disagree_btn) { _, _ ->
                requireActivity().finish()
            }.show()
    }

    /**
     * Shows 3, 2, 1 one second apart. onCompletion also runs when the job is cancelled or fails,
     * so every exit opens the main screen and finishes.
     */
    private suspend fun countDownThreeToOne() {
        flow {
            for (second in 3 downTo 1) {
                emit(second.toString())
                delay(1000)
            }
        }.flowOn(Dispatchers.Default).onCompletion {
            goMainActivity()
            requireActivity().finish()
        }.collect {
            requireView().findViewById<TextView>(R.id.tv_down).visibility = View.VISIBLE
            // For example, launch_continue followed by "2S".
            requireView().findViewById<TextView>(R.id.tv_down).text = getString(R.string.launch_continue) + it + "S"
        }
    }
}
