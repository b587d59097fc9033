/*
 * Shows browse records in three tabs (fund, combine and bond tracks) as a ViewPager of
 * BrowseRecordsFragment pages, switched from a MagicIndicator tab strip bound to the pager. It
 * also runs an edit mode: the edit button flips isEditFlag, swaps its label between edit and
 * cancel, and posts the flag on the "isEditFlag" LiveEventBus key. A "deleteFinish" event resets
 * the flag to false, restores the label and posts false again. onCreate sets the layout first,
 * then builds the views, wires clicks and subscribes to the bus.
 */
package com.calrenia.intl.main.main.home.record

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.calrenia.intl.R
import com.calrenia.intl.main.BaseActivity
import com.calrenia.intl.view.ColorFlipPagerTitleView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_browse_records.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

@Route(path = "/main/home/browseRecords")
class BrowseRecordsActivity : BaseActivity() {
    /**
     * Edit mode state; it starts false to match the initial edit label, and every change is posted
     * on the "isEditFlag" bus key.
     */
    private var isEditFlag = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because the synthetic view references used by the init
        // methods resolve against it.
        setContentView(R.layout.activity_browse_records)
        initView()
        initEvent()
        observe()
    }


    /**
     * 初始化View
     */
    private fun initView() {
        tv_title.text = getString(R.string.record_browse_title)
        tv_edit.text = getString(R.string.record_edit)
        initMagicIndicator()
    }

    private fun initMagicIndicator() {
        // Titles and fragments are added in matching order, so title i labels page i.
        val data = ArrayList<String>()
        data.add(getString(R.string.record_fund))
        data.add(getString(R.string.record_group))
        data.add(getString(R.string.record_bond))
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(BrowseRecordsFragment.newInstance("fundTrack"))
        fragmentList.add(BrowseRecordsFragment.newInstance("combineTrack"))
        fragmentList.add(BrowseRecordsFragment.newInstance("bondTrack"))
        //初始化MagicIndicator
        val adapter = RecordsPageAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = adapter
        // Keeps every other page alive: three fragments give 3 - 1 = 2; one fragment gives 0,
        // which falls back to 1.
        if (fragmentList.size - 1 < 1) {
            view_pager.offscreenPageLimit = 1
        } else {
            view_pager.offscreenPageLimit = fragmentList.size - 1
        }
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                // The count comes from the title list, so it must stay the same length as
                // fragmentList.
                return data.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed 24dp lineWidth rather than at the
                // title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 24.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                // The line's start edge accelerates and its end edge decelerates, so it stretches
                // while moving between tabs.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#ff5353"))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorFlipPagerTitleView(context)
                simplePagerTitleView.text = data[index]
                simplePagerTitleView.normalColor = Color.parseColor("#333333")
                simplePagerTitleView.selectedColor = Color.parseColor("#ff5353")
                //设置标题最小宽度
                simplePagerTitleView.minWidth = UIUtil.dip2px(context, 90.0)
                simplePagerTitleView.textSize=15.0f
                // Tapping a title selects its page; the binding below keeps the strip in step.
                simplePagerTitleView.setOnClickListener { view_pager.currentItem = index }
                return simplePagerTitleView
            }
        }
        magic_indicator.navigator = commonNavigator
        // Forwards the pager's scroll and selection callbacks to the indicator, so swipes move the
        // highlighted title.
        ViewPagerHelper.bind(magic_indicator, view_pager)

    }

    /**
     * 初始化事件监听
     */

    private fun initEvent() {
        iv_back.setOnClickListener {
            finish()
        }

        tv_edit.setOnClickListener {
            // Each tap toggles the mode: edit to cancel, cancel back to edit.
            isEditFlag = !isEditFlag
            if (isEditFlag) {
                tv_edit.text = getString(R.string.dialog_button_cancel)
            } else {
                tv_edit.text = getString(R.string.record_edit)
            }
            // Broadcasts the new state so pages listening on this key can enter or leave edit
            // mode.
            LiveEventBus.get("isEditFlag", Boolean::class.java)
                    .post(isEditFlag)
        }
    }


    /**
     * 初始化事件总线监听
     */
    private fun observe() {
        LiveEventBus.get<Any>("deleteFinish").observe(this, Observer<Any> {
            // After a delete finishes, edit mode is forced off and false is posted, even if it was
            // already off.
            isEditFlag = false
            tv_edit.text = getString(R.string.record_edit)
            LiveEventBus.get("isEditFlag", Boolean::class.java)
                    .post(isEditFlag)
        })
    }
}
