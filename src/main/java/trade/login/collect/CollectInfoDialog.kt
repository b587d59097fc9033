/*
 * Shows a non-cancellable-by-outside-touch dialog that asks the user to accept information
 * collection, showing the terms page in a WebView and returning the answer through
 * CollectInfoCallback. onCreate sets the layout first, then fills the texts and starts the page
 * load in initViews, then binds the click handlers, because every findViewById call needs the
 * inflated layout. The page URL comes from DistributedPageLoader, and link clicks stay in the same
 * WebView through CollectInfoWebViewClient. The checkbox state lives only in this dialog and is
 * not passed to the callback.
 */
package trade.login.collect

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.data.model.DistributedPageLoader
import com.calrenia.intl.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 信息采集弹窗
 *
 */
class CollectInfoDialog(
        context: Context,
        private var addressManager: DistributedPageLoader,
        private var collectInfoInterFace: CollectInfoCallback
) : Dialog(context, R.style.CommonDialog) {

    /**
     * Set in initViews; it is lateinit, so reading it before onCreate has run throws.
     */
    private lateinit var mContext: Context
    private lateinit var webView: WebView
    /**
     * Mirrors the checkbox image; starts false, so the first tap shows the checked image.
     */
    private var checked: Boolean = false

    /**
     * Both buttons report the choice before dismissing, so the callback always runs while the
     * dialog is still showing; "0" means not agreed and "1" means agreed.
     */
    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_not_agree).setOnClickListener {
            collectInfoInterFace.onChoice("0")
            dismiss()
        }

        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            collectInfoInterFace.onChoice("1")
            dismiss()
        }

        // Swaps the image from the current value and only then flips the flag, so the image always
        // matches the new state.
        findViewById<RelativeLayout>(R.id.rlayout_checkbox).setOnClickListener {
            if (checked) {
                findViewById<ImageView>(R.id.iv_checked).setImageResource(R.drawable.ic_collect_infor_unchecked)
            } else {
                findViewById<ImageView>(R.id.iv_checked).setImageResource(R.drawable.ic_collect_infor_checked)
            }
            checked = !checked
        }
    }

    private fun initViews() {
        mContext = getContext()
        findViewById<TextView>(R.id.tv_login_collect_infor_tips).apply {
            text = mContext.getString(R.string.login_collect_information_tips)
        }
        findViewById<TextView>(R.id.tv_read).apply {
            // The leading spaces indent the first line of this paragraph.
            text = "     ${mContext.getString(R.string.login_collect_information_tips_2)}"
        }
        findViewById<TextView>(R.id.tv_agree_tips).apply {
            text = mContext.getString(R.string.login_collect_information_tips_3)
        }
        findViewById<TextView>(R.id.tv_warn_tips).apply {
            text = mContext.getString(R.string.login_collect_information_tips_4)
        }
        findViewById<TextView>(R.id.tv_not_agree).apply {
            text = mContext.getString(R.string.login_collect_infor_not_agree)
        }
        findViewById<TextView>(R.id.tv_agree).apply {
            text = mContext.getString(R.string.dialog_button_ok)
        }

        webView = findViewById<WebView>(R.id.webView)

        // mixedContentMode exists only from API 21, hence the version check. A secure page loads no
        // insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.domStorageEnabled = true // 开启 DOM storage API 功能
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.settings.allowContentAccess = true // 是否可访问 Content Provider 的资源
        webView.settings.allowFileAccess = true // 是否可访问本地文件
        // 是否允许通过 file 域下的 javascript 读取其他本地文件
        webView.settings.allowFileAccessFromFileURLs = false
        // 是否允许通过 file 域下的 javascript 读取全部资源(包括文件、http、https)
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)//允许缩放
        // Without this client, tapped links could open outside the app; with it they load in this
        // view.
        webView.webViewClient = CollectInfoWebViewClient()
        // The page is addressed by a fixed page id with an empty path, leaving the full address to
        // the loader.
        val url = addressManager.resolvePageUrl(
            appId = "df/account/collectInformation",
            path = ""
        )
        webView.loadUrl(url)
        // Passes the same view and URL to the Sensors Data tracking helper after the load starts.
        SensorsDataAutoTrackHelper.loadUrl2(webView, url)
    }

    /**
     * Only delegates; both buttons rely on this to close the dialog.
     */
    override fun dismiss() {
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_collect_information)
        setCanceledOnTouchOutside(false)
        initViews()
        initData()
        bindClickListeners()
    }

    private fun initData() {

    }

    /**
     * Receives the string "0" or "1" from the two buttons.
     */
    interface CollectInfoCallback {

        fun onChoice(choice: String)
    }
}
