/*
 * Offers a share menu for a page and carries out whichever entry the user picks. showShareMenu, or
 * shareWebShare which first builds a ShareBean from a WebShare, keeps only the known platforms
 * that are installed and then opens ShareMenuDialogFragment. The dialog's click callback routes
 * the chosen key through handleShareKey to one of four actions: a platform share, a clipboard
 * copy, the system chooser or the caller's refresh listener. A platform share first loads the
 * share image with Glide, showing progress while it loads, then hands a UMWeb to ShareAction.
 * Every platform share reports to the single shared shareListener.
 */
package app.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.core.LoggerFacade
import app.core.environment
import app.core.toast
import app.data.model.WebShare
import app.progress.dismissProgressFromActivity
import app.progress.showProgressFromActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.calrenia.intl.R
import com.calrenia.intl.share.ShareMenuDialogFragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

object ShareManager {

    /**
     * 获取默认的分享平台
     */
    fun defaultPlatforms(): List<String> =
            listOf(
                    "df_platm_wechat",
                    "df_platm_wechat_moments",
                    "df_platm_sina",
                    "df_platm_qq"
            )

    /**
     * 打开分享菜单。
     * @param shareBean 分享相关的数据
     * @param activity 在哪个 [FragmentActivity] 中打开分享窗口
     * @param listener 选中刷新菜单时触发的回调
     */
    fun showShareMenu(shareBean: ShareBean, activity: FragmentActivity, listener: RefreshListener? = null) {
        // 分享平台名称，如果为空，则使用默认值。
        shareBean.platforms = filterInstalledPlatforms(shareBean.platforms, activity)
        // 如果平台列表被禁用了，或者平台列表下所有平台均未安装。
        if (shareBean.platforms.isNullOrEmpty() && shareBean.functions.isNullOrEmpty()) {
            // The hint is shown only when sharing is on, meaning every listed platform was
            // missing. For example, platforms ["df_platm_qq"] with QQ not installed and no
            // functions leads to the toast and an early return.
            if (environment.isShareEnabled) {
                val message = activity.getString(R.string.share_none_app_hint)
                activity.toast(message = message)
            }
            return
        }

        val fragmentManager = activity.supportFragmentManager
        val dialogFragment = ShareMenuDialogFragment()
        // Dismisses the dialog before acting, so a chooser or SDK screen opened by the action is
        // not covered by the menu. The key is resolved against the bean's params captured when the
        // menu opened.
        dialogFragment.itemClickListener = object : ShareCallback {
            override fun onShareResult(shareKey: String?) {
                dialogFragment.dismiss()
                handleShareKey(shareBean.params, shareKey, activity, listener)
            }
        }
        dialogFragment.setShareBean(shareBean)
        dialogFragment.show(fragmentManager, "share_menu")
    }

    /**
     * 判断分享平台是否安装
     * @param platforms 分享平台列表
     * @param activity 当前分享所在的 [activity]
     */
    private fun filterInstalledPlatforms(platforms: List<String>, activity: FragmentActivity): List<String> {
        if (!environment.isShareEnabled) {
            return emptyList()
        }
        // 平台列表为空的时候尝试使用默认值。
        val platformNames = if (platforms.isEmpty()) {
            defaultPlatforms()
        } else {
            platforms
        }
        val filteredPlatforms = arrayListOf<String>()
        // Input order is kept and duplicates pass through unchanged. Names other than the four
        // listed, including "df_platm_qzone", are always dropped. For example, if only the WEIXIN
        // check passes for the default list, the result is ["df_platm_wechat"].
        for (pName in platformNames) {
            // 判定平台的安装与否使用 UMShareAPI 预设的方式
            when (pName) {
                "df_platm_wechat" -> if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    filteredPlatforms += pName
                }
                "df_platm_wechat_moments" -> if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    filteredPlatforms += pName
                }
                "df_platm_sina" -> if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
                    filteredPlatforms += pName
                }
                "df_platm_qq" -> if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    filteredPlatforms += pName
                }
            }
        }
        return filteredPlatforms
    }

    /**
     * 刷新菜单回调
     */
    private fun refresh(listener: RefreshListener?) {
        listener?.onRefresh()
    }


    /**
     * 选中分享菜单之后的处理。
     */
    private fun handleShareKey(params: ShareParamsBean?, shareKey: String?, activity: Activity, listener: RefreshListener? = null) {
        // A null or empty key from the dialog is ignored, as is any key not matched below.
        if (TextUtils.isEmpty(shareKey)) {
            return
        }
        when (shareKey) {
            "df_platm_wechat" ->
                shareToPlatform(SHARE_MEDIA.WEIXIN, params, activity)
            "df_platm_wechat_moments" ->
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, params, activity)
            "df_platm_sina" ->
                shareToPlatform(SHARE_MEDIA.SINA, params, activity)
            "df_platm_qq" ->
                shareToPlatform(SHARE_MEDIA.QQ, params, activity)
            "df_platm_qzone" ->
                shareToPlatform(SHARE_MEDIA.QZONE, params, activity)
            "df_funcs_copy" ->
                copyShareText(params)
            "df_funcs_refresh" ->
                refresh(listener)
            "df_funcs_link" ->
                copyLink(params)
            "df_funcs_system" ->
                shareBySystem(params, activity)
            else -> {
            }
        }
    }

    /**
     * 使用系统分享
     */
    private fun shareBySystem(params: ShareParamsBean?, activity: Activity) {
        params?.let {
            // Joins title and url with one space, so title "News" and url "u" give "News u". Empty
            // fields still leave the space.
            val shareText = "${it.title} ${it.url}"
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
            // Wrapping the intent in a chooser lets the user pick any app that accepts plain text,
            // under the share_title caption.
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_title)))
        }
    }

    /**
     * 复制分享文字到剪贴板
     */
    private fun copyShareText(params: ShareParamsBean?) {
        params?.let {
            copyToClipboard("${it.title} ${it.url}")
        }
    }

    /**
     * 复制分享地址到剪贴板
     */
    private fun copyLink(params: ShareParamsBean?) {
        params?.let {
            // Copies only the url, while copyShareText copies the same "title url" text the system
            // share uses.
            copyToClipboard(it.url)
        }
    }

    /**
     * 复制到剪贴板
     */
    private fun copyToClipboard(text: String) {
        // 获取系统剪贴板
        val clipboard = environment.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        val clipData = ClipData.newPlainText("text", text)

        // 把剪贴数据设置到剪贴板
        clipboard.setPrimaryClip(clipData)
        environment.context.toast(R.string.copy_success)
    }

    /**
     * 分享到指定平台。
     */
    private fun shareToPlatform(media: SHARE_MEDIA, params: ShareParamsBean?, activity: Activity) {
        // The enabled flag is checked again at tap time, not only when the menu opened. Only
        // params of type 2 lead to a share, and any other type does nothing. shareWebShare always
        // builds type 2.
        if (environment.isShareEnabled && params != null) {
            if (params.type == 2) {
                shareWithMediaImage(media, params, activity)
            }
        }
    }

    /**
     * 通过加载分享图片后分享。
     */
    private fun shareWithMediaImage(media: SHARE_MEDIA, params: ShareParamsBean, activity: Activity) {
        loadImageThenShare(media, params, activity, {
            shareWeb(media, params, it, activity)
        })
    }

    /**
     * 加载分享图片
     */
    private fun loadImageThenShare(media: SHARE_MEDIA, params: ShareParamsBean, activity: Activity, onImage: (UMImage) -> Unit) {
        // Loads through environment.context rather than the activity. The activity is used only
        // for the progress UI and to build UMImage.
        Glide.with(environment.context)
                .asBitmap()
                .load(params.image)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Progress is shown and dismissed only for a FragmentActivity. For other
                        // activities the load runs without any indicator.
                        if (activity is FragmentActivity) {
                            dismissProgressFromActivity(activity)
                        }
                        // For QQ the image is passed as its url string rather than the decoded
                        // bitmap. Every other platform gets the bitmap Glide produced.
                        val image = if (media == SHARE_MEDIA.QQ) {
                            UMImage(activity, params.image)
                        } else {
                            UMImage(activity, resource)
                        }
                        onImage(image)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        if (activity is FragmentActivity) {
                            dismissProgressFromActivity(activity)
                        }
                        // A failed load still completes the share, using the bundled share_default
                        // drawable as the thumbnail.
                        val image = UMImage(activity, R.drawable.share_default)
                        onImage(image)
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        if (activity is FragmentActivity) {
                            showProgressFromActivity(activity)
                        }
                    }

                    // 无需释放资源
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
    }


    /**
     * 分享网页到指定平台。
     */
    private fun shareWeb(media: SHARE_MEDIA, params: ShareParamsBean, image: UMImage, activity: Activity) {
        // Title, description and thumbnail ride on the web card, which points at params.url.
        val web = UMWeb(params.url)
        web.setTitle(params.title)
        web.setDescription(params.text)
        web.setThumb(image)
        val shareAction = ShareAction(activity)
        // Sina also gets plain text made of title, a newline and the description, in addition to
        // the web card.
        if (media == SHARE_MEDIA.SINA) {
            shareAction.withText(params.title + "\n" + params.text)
        }
        shareAction
                .setPlatform(media)
                .withMedia(web)
                .setCallback(shareListener).share()
    }

    /**
     * 分享回调
     */
    private val shareListener: UMShareListener = object : UMShareListener {
        // A success toast is shown only for QZONE and SINA. Other platforms just log.
        override fun onResult(platform: SHARE_MEDIA) {
            LoggerFacade.debug("分享成功：" + platform)
            if (platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.SINA) {
                environment.context.toast(R.string.share_success)
            }
        }

        // Every failure is logged with the throwable's message and shows a failure toast, whatever
        // the platform.
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            LoggerFacade.debug("分享失败：" + platform + "，" + t.message)
            environment.context.toast(R.string.share_failed)
        }

        // Cancel and start are only logged, with no user-visible feedback.
        override fun onCancel(platform: SHARE_MEDIA) {
            LoggerFacade.debug("分享取消：" + platform)
        }

        override fun onStart(platform: SHARE_MEDIA) {
            LoggerFacade.debug("分享开始：" + platform)
        }
    }

    /**
     * 分享sharebean
     */
    fun shareWebShare(webShare: WebShare, activity: FragmentActivity, listener: RefreshListener? = null) {
        // 分享没开启直接不显示
        if (!environment.isShareEnabled) {
            return
        }
        // 功能列表
        val functions = webShare.extra.functions
        // Uses the extra's own platform list, falling back to the WebShare's platform names when
        // it is empty. If both are empty, showShareMenu falls back to defaultPlatforms.
        val platforms = webShare.extra.platforms.ifEmpty { webShare.toPlatformNames() }
        // 分享参数
        val params = ShareParamsBean(
                type = 2,
                title = webShare.title,
                text = webShare.description,
                url = webShare.link,
                image = webShare.thumbImageUrl)
        // 携带参数
        val shareBean = ShareBean(platforms = platforms, functions = functions, params = params)
        showShareMenu(shareBean, activity, listener)
    }
}
