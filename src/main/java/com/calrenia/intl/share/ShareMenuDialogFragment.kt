/*
 * Shows a bottom-sheet share menu that turns a ShareBean's platform keys and function keys into
 * two rows of icon-and-label items. setShareBean keeps the bean and rebuilds the rows only once
 * the view exists, and onViewCreated rebuilds from whatever bean was stored before. So the bean
 * can be set before or after the sheet is shown. Each rebuild clears both rows, fills the
 * non-empty ones and shows the divider only when both have items. Tapping an item passes its key
 * to itemClickListener, and tapping cancel dismisses the sheet.
 */
package com.calrenia.intl.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.share.ShareBean
import app.share.ShareCallback
import app.core.LoggerFacade
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrenia.intl.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.share_menu_dialog_layout.*

/**
 * 分享菜单
 */
class ShareMenuDialogFragment : BottomSheetDialogFragment() {

    // Last bean handed in, kept so onViewCreated can build a bean that was set before the view
    // existed.
    private var shareBean: ShareBean? = null

    fun setShareBean(shareBean: ShareBean?) {
        this.shareBean = shareBean
        // Without a view the row layouts cannot be reached, so the build waits until
        // onViewCreated.
        if (view != null) {
            updateView(shareBean)
        }
    }

    // Each item captures this value when it is built, so changing it later only reaches items
    // built by the next updateView.
    var itemClickListener: ShareCallback? = null

    // Screen width in pixels, read in onViewCreated; with no context it stays 0 and every item
    // gets width 0.
    private var layoutWidth: Int = 0
    private val maxColumn = 5
    // Both flags are written by updateView before the row builders run, and setPlatformsView reads
    // functionsVisible, so that order matters.
    private var platformsVisible = false
    private var functionsVisible = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.share_menu_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutWidth = context?.resources?.displayMetrics?.widthPixels ?: 0
        share_panel_cancel_tv.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        // Builds from the bean stored by an earlier setShareBean call, if any.
        updateView(shareBean)
    }

    // Clears and hides both rows and the divider, so a rebuild never stacks new items on old ones
    // and an empty row stays hidden.
    private fun resetView(){
        //移除原有视图
        share_panel_platforms_ll.removeAllViews()
        share_panel_platforms_ll.visibility = View.GONE
        share_panel_line_divider.visibility = View.GONE
        share_panel_functions_ll.visibility = View.GONE
        share_panel_functions_ll.removeAllViews()
    }

    private fun updateView(bean: ShareBean?) {
        LoggerFacade.debug("ShareMemu updateView $bean")
        resetView()
        // A null bean leaves only the cancel action visible.
        if (bean == null) {
            return
        }
        platformsVisible = bean.platforms.isNotEmpty()
        functionsVisible = bean.functions.isNotEmpty()
        if (platformsVisible) {
            setPlatformsView(bean.platforms)
        }
        if (functionsVisible) {
            setFunctionsView(bean.functions)
        }
        // The divider only separates two non-empty rows.
        if (platformsVisible && functionsVisible) {
            share_panel_line_divider.visibility = View.VISIBLE
        }
    }


    private fun setPlatformsView(list: List<String>) {
        // With function items present, platform items take a five-column width so they line up
        // with the function row, e.g. 1080 / 5 = 216. Otherwise up to five platforms share the
        // full width: three give 1080 / 3 = 360 each. Seven give 216 each, so the row is wider
        // than the screen. The caller only calls this for a non-empty list, so the divisor is
        // never 0.
        val itemWidth = if (functionsVisible) {
            layoutWidth / maxColumn
        } else {
            layoutWidth / list.size.coerceAtMost(maxColumn)
        }
        for (item in list) {
            val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            val holder = ShareItemViewHolder()
            holder.bindClickListener(itemClickListener)
            holder.bindKey(item)//绑定要显示分享类型
            share_panel_platforms_ll.addView(holder.view, params)
        }
        share_panel_platforms_ll.visibility = View.VISIBLE
    }

    private fun setFunctionsView(list: List<String>) {
        // Function items always use the five-column width, whatever their count.
        val itemWidth = layoutWidth / maxColumn
        for (item in list) {
            val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            val holder = ShareItemViewHolder()
            holder.bindClickListener(itemClickListener)
            holder.bindKey(item)//绑定要显示分享类型
            share_panel_functions_ll.addView(holder.view, params)
        }
        share_panel_functions_ll.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //item 绑定显示类型
    inner class ShareItemViewHolder() {
        /**
         * Inflated without a parent; the row's addView supplies the layout params.
         */
        val view: View = LayoutInflater.from(context).inflate(R.layout.share_item_layout, null, false)
        var key: String? = null
            private set
        var clickListener: ShareCallback? = null
            private set

        fun bindClickListener(listener: ShareCallback?) {
            clickListener = listener
            // With a null listener a tap is only tracked and nothing is reported.
            view.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    // The key is read at tap time, so it reflects the latest bindKey.
                    listener?.onShareResult(key)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }

        fun bindKey(key: String?) {
            this.key = key
            bindItem(key)
        }

        /**
         * The icon and text are reset and the item is made visible first, so a key without a match
         * never keeps an earlier image or label.
         */
        private fun bindItem(key: String?) {
            val icon: ImageView = view.findViewById(R.id.share_item_icon_iv)
            val text: TextView = view.findViewById(R.id.share_item_title_tv)
            icon.setImageResource(0)
            text.text = ""
            view.visibility = View.VISIBLE
            // Each known key sets a matching drawable and string. Any other key, null included,
            // hides the item with GONE, so it takes up no width in its row.
            when (key) {
                "df_platm_wechat_moments" -> {
                    icon.setImageResource(R.drawable.share_wechat_circle)
                    text.setText(R.string.share_weixin_circle)
                }
                "df_platm_qzone" -> {
                    icon.setImageResource(R.drawable.share_qqzone)
                    text.setText(R.string.share_qzone)
                }
                "df_platm_wechat" -> {
                    icon.setImageResource(R.drawable.share_wechat)
                    text.setText(R.string.share_weixin)
                }
                "df_platm_sina" -> {
                    icon.setImageResource(R.drawable.share_weibo)
                    text.setText(R.string.share_sina)
                }
                "df_platm_qq" -> {
                    icon.setImageResource(R.drawable.share_qq)
                    text.setText(R.string.share_qq)
                }
                "df_funcs_system" -> {
                    icon.setImageResource(R.drawable.share_system_share)
                    text.setText(R.string.share_func_system_share)

                }
                "df_funcs_copy" -> {
                    icon.setImageResource(R.drawable.share_copy_content)
                    text.setText(R.string.share_func_copy_content)
                }
                "df_funcs_link" -> {
                    icon.setImageResource(R.drawable.share_copy_link)
                    text.setText(R.string.share_func_copy_link)
                }
                "df_funcs_refresh" -> {
                    icon.setImageResource(R.drawable.share_refresh)
                    text.setText(R.string.share_func_refresh)
                }
                else -> {
                    //没有对应KEY不影响布局占用
                    view.visibility = View.GONE
                }
            }
        }
    }


}
