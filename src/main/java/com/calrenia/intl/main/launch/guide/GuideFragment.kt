/*
 * Shows the first-run guide as swipeable images read from the app's assets, with a row of
 * indicator dots and an end button on the last page. Page changes run in a loop: the ViewPager2
 * callback reports a position to GuideViewModel, and its current-page LiveData then drives the
 * pager, the dots and the button's visibility. The asset folder is chosen by whether the stored
 * language is "traditional". Tapping the end button or finding no images saves the current version
 * code, opens the main screen and finishes the host activity.
 */
package com.calrenia.intl.main.launch.guide

import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import app.inject.modules.CacheKeys
import app.common.util.LanguageUtil
import app.common.util.PackageInfoUtils
import com.calrenia.intl.R
import com.calrenia.third.DataCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.IOException

class GuideFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_guide, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs while the view still exists, so the pager can still be found and the
        // fragment-lifetime callback detached from it.
        requireView().findViewById<ViewPager2>(R.id.vp_guide).unregisterOnPageChangeCallback(onPageChangeCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 使用协程初始化ViewPage数据
        initPager()
        // 跟踪事件
        dataCollector.trackEvent(
            requireContext(), "dzcf_event_viewpage", mapOf("pagename" to getString(R.string.guide_title))
        )
    }

    private val dataCollector by inject<DataCollector>()
    private val guideViewModel by viewModel<GuideViewModel>()
    private val sharedPreferences by inject<SharedPreferences>(CacheKeys.settingKey)
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Every swipe is forwarded to the view model instead of updating views here;
            // subscribeUI reacts to the stored page.
            guideViewModel.selectPage(position)
        }
    }

    /**
     * 使用协程初始化ViewPage数据
     */
    private fun initPager() {
        // The asset listing runs on Dispatchers.IO, and its result is handled back on the main
        // thread, where lifecycleScope launches.
        lifecycleScope.launch {
            // 获取ViewPage数据集合
            val imagePathList: List<Uri>? = withContext(Dispatchers.IO) {
                try {
                    if (LanguageUtil.getLanguage(sharedPreferences) == "traditional") {
                        requireContext().assets.list("guide_hk")?.map { Uri.parse("file:///android_asset/guide_hk/$it") }
                    } else {
                        requireContext().assets.list("guide")?.map { Uri.parse("file:///android_asset/guide/$it") }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // An IOException yields an empty list, and a null listing stays null; both
                    // cases skip the guide through navToMain.
                    emptyList<Uri>()
                }
            }
            when {
                imagePathList.isNullOrEmpty() -> navToMain()
                else -> {
                    initView(imagePathList)
                    subscribeUI()
                }
            }
        }
    }

    /**
     * 初始化ViewPage
     */
    private fun initView(list: List<Uri>) {
        // 初始化 Indicator
        val indicatorView = requireView().findViewById<LinearLayout>(R.id.ll_guide_indicator)
        indicatorView.removeAllViews()
        // One indicator child is added per image, so child index i matches page i; removeAllViews
        // above keeps repeat calls from stacking extra dots.
        for (i in list.indices) {
            indicatorView.addView(
                layoutInflater.inflate(R.layout.guide_indicator_item, indicatorView, false)
            )
        }
        // 初始化 Pager
        val viewPager = requireView().findViewById<ViewPager2>(R.id.vp_guide)
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = GuideAdapter(list, requireContext())
        viewPager.registerOnPageChangeCallback(onPageChangeCallback)
        // 设置结束按钮背景
        if (LanguageUtil.getLanguage(sharedPreferences) == "traditional") {
            requireView().findViewById<AppCompatButton>(R.id.btn_guide_end)
                .setBackgroundResource(R.drawable.ic_guide_btn_hk)
        } else {
            requireView().findViewById<AppCompatButton>(R.id.btn_guide_end)
                .setBackgroundResource(R.drawable.ic_guide_btn)
        }
        // 设置结束按钮点击监听器
        requireView().findViewById<AppCompatButton>(R.id.btn_guide_end).run {
            setOnClickListener {
                navToMain()
            }
        }
    }

    /**
     * 进入主界面
     */
    private fun navToMain() {
        // The version code is saved before navigating, on both ways out of the guide: no images
        // found, or the end button tapped.
        guideViewModel.saveVersionCode(PackageInfoUtils.getVersionCode(requireContext()))
        ARouter.getInstance().build("/main/main").navigation(requireActivity())
        requireActivity().finish()
    }

    /**
     * 订阅ViewModel
     */
    private fun subscribeUI() {
        guideViewModel.getCurrentPage().observe(viewLifecycleOwner, Observer {
            // 页面变化时，更新ViewPager当前页，指示器，结束按钮状态
            val viewPager = requireView().findViewById<ViewPager2>(R.id.vp_guide)
            // The pager only moves when the LiveData position differs from its current item, so a
            // value that came from the user's own swipe does not set the page again.
            if (it == null || it != viewPager.currentItem) viewPager.setCurrentItem(it!!, false)
            updateIndicator(it!!)
            // With three images, itemCount is 3 and lastIndex is 2, so the end button shows only
            // on the third page; with no adapter, lastIndex is -1 and the button stays hidden.
            val lastIndex = (viewPager.adapter?.itemCount ?: 0) - 1
            requireView().findViewById<AppCompatButton>(R.id.btn_guide_end).apply {
                visibility = if (it == lastIndex) View.VISIBLE else View.GONE
            }
        })
    }

    /**
     * 更新指示器
     */
    private fun updateIndicator(position: Int) {
        val indicatorView = requireView().findViewById<LinearLayout>(R.id.ll_guide_indicator)
        val childCount = indicatorView.childCount
        for (i in 0 until childCount) {
            // Only the child at position is selected; a position past the last child leaves every
            // dot unselected.
            indicatorView.getChildAt(i).isSelected = i == position
        }
    }
}
