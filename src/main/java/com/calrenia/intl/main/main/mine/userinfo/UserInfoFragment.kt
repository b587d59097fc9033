/*
 * Shows the user's profile screen (nickname, sex, self-introduction and avatar) and lets the user
 * edit it. When the view is created it asks the view model for user info and observes its LiveData
 * to fill the fields, preferring the values in a review record when one is present. Tapping a text
 * row opens an editor screen and passes it the text currently shown. Tapping the avatar row runs a
 * chain: permission check, choice dialog, camera or gallery, a square crop, then a multipart
 * upload. The camera and crop files are kept in fields so that the later result and cleanup steps
 * can reach them, and every edit is refused while isEditInfo is false.
 */
package com.calrenia.intl.main.main.mine.userinfo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calrenia.andbox.ValueEventObserver
import com.calrenia.intl.R
import com.yalantis.ucrop.UCrop
import app.core.LoggerFacade
import app.common.util.AppUtils
import app.common.util.handleException
import app.progress.dismissProgressFromFragment
import app.progress.showProgressFromFragment
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.named
import java.io.File

class UserInfoFragment  : Fragment() {

    private lateinit var userInfoViewModel: UserInfoViewModel
    /**
     * Cached dialog; showChooseImgDialog builds a new one when the avatar URL this one was made
     * with differs from headerPicUrl.
     */
    private var chooseImgDialog: UpHeaderImgDialog? = null
    private var hasPermission = false
    /**
     * Holds the URL of whichever avatar the observer last displayed, and is handed to the choice
     * dialog.
     */
    private var headerPicUrl = ""
    /**
     * Copied from each user info update; it starts true, so the rows accept taps before the first
     * data arrives.
     */
    private var isEditInfo = true
    /**
     * Output location given to the camera intent; onActivityResult crops from it, so it must be
     * set before the camera result comes back.
     */
    private lateinit var photoUri: Uri
    /**
     * These lateinit files throw if read before they are assigned, which is why the cleanup code
     * checks isInitialized first.
     */
    private lateinit var cameraFile: File
    private lateinit var cropFile: File
    private lateinit var cropFileUri: Uri
    /**
     * The three request codes differ so that the result callbacks can tell the flows apart.
     */
    private val REQUEST_PERMISSION = 2001
    private val REQUEST_CODE_ALBUM = 1001
    private val REQUEST_CODE_CAMERA = 1002
    /**
     * The request is skipped only when both storage and camera are granted; otherwise the dialog
     * opens later from onRequestPermissionsResult.
     */
    private fun checkPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED){
                hasPermission = true
                showChooseImgDialog() //获得相机&&文件存储权限
            }else{
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), REQUEST_PERMISSION)
            }
        } else {
            // Before Android 6 the permissions are granted at install.
            hasPermission = true
            showChooseImgDialog()
        }
    }
    /**
     * Crops to a 1:1 ratio with output capped at 500 by 500, and the result is delivered to this
     * fragment's onActivityResult. The destination call also assigns cropFile, which the upload
     * step later reads.
     */
    private fun doCrop(sourceUri: Uri){
        UCrop.of(sourceUri, getDestinationUriFromAlbum())
            .withAspectRatio(1F, 1F)
            .withMaxResultSize(500,500)
            .start(requireContext(), this)
    }
    private fun getDestinationUriFromAlbum(): Uri {
        // Each call builds a new name from the current time in milliseconds, in the app-specific
        // pictures directory.
        val fileName = String.format("fr_crop_%s.jpg", System.currentTimeMillis());
        cropFile = File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
        cropFileUri = Uri.fromFile(cropFile)
        return Uri.fromFile(cropFile)
    }
    private fun getDestinationUriFromCamera(): Uri {
        val fileName = String.format("fr_crop_%s.jpg", System.currentTimeMillis());
        // Uses the same naming pattern as the crop file, so both files sit in one directory and
        // differ only by their timestamps.
        cameraFile = File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
        return Uri.fromFile(cameraFile)
    }
    /**
     * The picker is limited to images and to openable content, so the returned URI can be read as
     * a stream for cropping; its result arrives under REQUEST_CODE_ALBUM.
     */
    private fun getPicFromGallery(){
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, REQUEST_CODE_ALBUM)
    }
    /**
     * These are placeholder texts set before any data loads; the user info observer later
     * overwrites the name, sex and profile values.
     */
    private fun initText() {
        view?.findViewById<TextView>(R.id.tv_nick_name_tips)?.text = requireActivity().getString(R.string.user_nick_name_tips)
        view?.findViewById<TextView>(R.id.tv_user_name)?.text = getString(R.string.user_info_name)
        view?.findViewById<TextView>(R.id.tv_sex_tips)?.text = getString(R.string.user_sex_tips)
        view?.findViewById<TextView>(R.id.tv_sex)?.text = getString(R.string.user_info_sex)
        view?.findViewById<TextView>(R.id.tv_profile_tips)?.text = getString(R.string.user_profile_tips)
        view?.findViewById<TextView>(R.id.tv_profile)?.text = getString(R.string.user_info_profile)
    }

    private fun initView() {
        initText()
        // Koin resolves the view model by the qualifier userInfo; this must run before
        // subscribeUI, which reads the lateinit field. getUserInfo starts the fetch whose result
        // the observer consumes.
        userInfoViewModel = getViewModel(named("userInfo"))
        userInfoViewModel.getUserInfo()
        //跳转到设置昵称
        view?.findViewById<RelativeLayout>(R.id.rlayout_nickname)?.setOnClickListener {
            // The same guard is repeated in all four row listeners: while editing is disallowed, a
            // toast is shown and nothing else happens.
            if (!isEditInfo) {
                Toast.makeText(requireActivity(), getString(R.string.user_upload_success_tips), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val bundle = Bundle()
            // Passes the name currently on screen, which is still the initText placeholder if the
            // user info has not arrived yet.
            bundle.putString("userName", view?.findViewById<TextView>(R.id.tv_user_name)?.text.toString())
            Navigation.findNavController(requireView()).navigate(R.id.nav_action_userinfo_to_nickname, bundle)
        }
        //跳转到设置性别
        view?.findViewById<RelativeLayout>(R.id.rlayout_sex)?.setOnClickListener {
            if (!isEditInfo) {
                Toast.makeText(requireActivity(), getString(R.string.user_upload_success_tips), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("userSex", view?.findViewById<TextView>(R.id.tv_sex)?.text.toString())
            Navigation.findNavController(requireView()).navigate(R.id.nav_action_userinfo_to_sex, bundle)
        }

        //跳转到自我介绍
        view?.findViewById<RelativeLayout>(R.id.rlayout_self_introduction)?.setOnClickListener {
            if (!isEditInfo) {
                Toast.makeText(requireActivity(), getString(R.string.user_upload_success_tips), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("userProfile", view?.findViewById<TextView>(R.id.tv_profile)?.text.toString())
            Navigation.findNavController(requireView()).navigate(R.id.nav_action_userinfo_to_self, bundle)
        }

        //设置头像
        view?.findViewById<RelativeLayout>(R.id.rlayout_header_pic)?.setOnClickListener {
            if (!isEditInfo) {
                Toast.makeText(requireActivity(), getString(R.string.user_upload_success_tips), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            checkPermissions()
        }
    }
    /**
     * On API 24 and above, the path of the created file is converted through AppUtils.getFileUri,
     * because plain file URIs may not be shared with another app there. On older versions a second
     * file is created, so cameraFile ends up naming that second file.
     */
    private fun openCamera(context: Context){
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        photoUri = getDestinationUriFromCamera()
        photoUri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AppUtils.getFileUri(context, File(photoUri.path!!))
            } else {
                getDestinationUriFromCamera()
            }
        // The camera writes the picture to EXTRA_OUTPUT, so the returned intent's data is never
        // read for this request.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    private fun showChooseImgDialog() {
        // The dialog is reused while headerPicUrl is unchanged and built again when it has changed.
        // headerPicUrl is set by the user info observer and stays empty until that data arrives.
        if (chooseImgDialog == null || chooseImgDialog?.headerPicUrl != headerPicUrl) {
            val cameraCallback = { openCamera(requireContext()) }
            val albumCallback = { getPicFromGallery() }
            chooseImgDialog = UpHeaderImgDialog(cameraCallback, albumCallback, headerPicUrl)
        }
        // The dialog is shown on the child fragment manager with an empty tag, whether it was just
        // built or reused.
        chooseImgDialog?.show(childFragmentManager, "")
    }

    private fun subscribeUI() {
        // Each emission redraws the screen. Values from a review record win over the base values
        // unless they are blank; for example, a review username of Ann and a base username of Bob
        // shows Ann, and a blank review username shows Bob.
        userInfoViewModel.userInfoEventBean.observe(viewLifecycleOwner, Observer {
            isEditInfo = it.isEditInfo
            if (it.userReview != null){
                // The pending status shows the first tip, and a rejection still unread shows the
                // second; any other status leaves the tip's text and visibility as they were.
                if ("pending" == it.userReview.status){
                    view?.findViewById<TextView>(R.id.tv_under_review)?.text = requireActivity().getString(R.string.user_info_tip)
                    view?.findViewById<TextView>(R.id.tv_under_review)?.visibility = View.VISIBLE
                }else if ("reject" == it.userReview.status && "unread" == it.userReview.rejReadStatus){
                    view?.findViewById<TextView>(R.id.tv_under_review)?.text = requireActivity().getString(R.string.user_info_tip2)
                    view?.findViewById<TextView>(R.id.tv_under_review)?.visibility = View.VISIBLE
                }
                view?.findViewById<TextView>(R.id.tv_user_name)?.text = if (AppUtils.isBlank(it.userReview.username)) it.username else it.userReview.username
                view?.findViewById<TextView>(R.id.tv_profile)?.text = if (AppUtils.isBlank(it.userReview.profile)) it.profile else it.userReview.profile
                if (!AppUtils.isBlank(it.userReview.avatar)){
                    Glide.with(requireActivity())
                        .load(it.userReview.avatar)
                        .placeholder(R.drawable.ic_mine_header_pic)
                        .into(view?.findViewById<ShapeableImageView>(R.id.iv_header_pic)!!)
                    // headerPicUrl follows the avatar actually shown, so the choice dialog is
                    // rebuilt when that avatar changes.
                    headerPicUrl = it.userReview.avatar
                }else{
                    Glide.with(requireActivity())
                        .load(it.avatar)
                        .placeholder(R.drawable.ic_mine_header_pic)
                        .into(view?.findViewById<ShapeableImageView>(R.id.iv_header_pic)!!)
                    headerPicUrl = it.avatar
                }
            }else{
                // Without a review record, blank values leave the earlier text in place, which may
                // be the initText placeholder.
                if (!AppUtils.isBlank(it.username)){
                    view?.findViewById<TextView>(R.id.tv_user_name)?.text = it.username
                }
                if (!AppUtils.isBlank(it.profile)){
                    view?.findViewById<TextView>(R.id.tv_profile)?.text = it.profile
                }

                Glide.with(requireActivity())
                    .load(it.avatar)
                    .placeholder(R.drawable.ic_mine_header_pic)
                    .into(view?.findViewById<ShapeableImageView>(R.id.iv_header_pic)!!)
                headerPicUrl = it.avatar
            }
            // Only the exact strings man and woman are mapped; any other value, null included,
            // shows the private label.
            if ("man" == it.sex){
                view?.findViewById<TextView>(R.id.tv_sex)?.text = getString(R.string.user_sex_male)
            }else if ("woman" == it.sex){
                view?.findViewById<TextView>(R.id.tv_sex)?.text = getString(R.string.user_sex_female)
            }else{
                view?.findViewById<TextView>(R.id.tv_sex)?.text = getString(R.string.user_sex_private)
            }

        })
        // Shows the progress indicator on true and dismisses it on false.
        userInfoViewModel.progress.observe(viewLifecycleOwner, Observer {
            if (it) showProgressFromFragment(this)
            else dismissProgressFromFragment(this)
        })
        // ValueEventObserver wraps ErrorHandler so that each error value is passed to
        // handleException.
        userInfoViewModel.error.observe(viewLifecycleOwner, ValueEventObserver(ErrorHandler()))
        // A true value shows the local cropped file right away, before the refreshed user info
        // arrives.
        userInfoViewModel.upLoadSuccess.observe(viewLifecycleOwner, Observer {
            if (it) {
                Glide.with(requireActivity())
                    .load(cropFile)
                    .into(view?.findViewById<ShapeableImageView>(R.id.iv_header_pic)!!)
                // Posts the local file path, not a server URL, under the bus key userInfoUpdate.
                LiveEventBus.get<String>("userInfoUpdate").post(cropFile.path)
                // Both temporary files are deleted 200 ms later through the image view's message
                // queue, after the image load and the bus post have been issued with the crop
                // file.
                view?.findViewById<ShapeableImageView>(R.id.iv_header_pic)?.postDelayed(
                    {
                        if (this::cropFile.isInitialized && cropFile.exists()) {
                            cropFile.delete()
                        }
                        if (this::cameraFile.isInitialized && cameraFile.exists()) {
                            cameraFile.delete()
                        }
                    },
                    200L
                )
                // After a successful upload the avatar counts as under review, so the pending tip
                // is shown at once; the user info is then fetched again for the reviewed avatar.
                view?.findViewById<TextView>(R.id.tv_under_review)?.text = requireActivity().getString(R.string.user_info_tip)
                view?.findViewById<TextView>(R.id.tv_under_review)?.visibility = View.VISIBLE
                Toast.makeText(context, getString(R.string.user_upload_success_tips), Toast.LENGTH_SHORT).show()
                // Fetches the user info again, so that the observer redraws with the server's
                // state.
                userInfoViewModel.getUserInfo()
            }
        })
    }
    /**
     * Dispatches on request code. The camera and album results both feed doCrop. The crop result
     * (69) is uploaded or cleaned up. The crop error (result code 96 under 69) is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // A cancelled camera capture does nothing, so the file it would have written to is
                // left as created.
                doCrop(photoUri)
            }
        }else if (requestCode == REQUEST_CODE_ALBUM){
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Non-null assertion: a successful result whose intent carries no URI throws
                    // here.
                    val selectedImage = data.data!!
                    doCrop(selectedImage)
                }
            }
        }else if (requestCode == 69 && resultCode != 96){
            if (resultCode == Activity.RESULT_OK) {
                // Sends the crop file as a multipart part with field name avatar and the file's
                // own name; cropFile was assigned when doCrop built the destination.
                val mediaType = "multipart/form-data".toMediaTypeOrNull()
                val requestBody = cropFile.asRequestBody(mediaType)
                val body = MultipartBody.Part.createFormData("avatar", cropFile.name, requestBody)
                userInfoViewModel.updateUserHeaderPic(body)
            }else{
                // When the crop does not succeed, only the camera file is removed; the crop file
                // is not touched here.
                if (this::cameraFile.isInitialized){
                    if (cameraFile.exists()) {
                        cameraFile.delete()
                    }
                }
            }
        }else if (requestCode == 69){
            // Reads the crop error from the result intent; both non-null assertions throw if the
            // intent or the error is missing.
            LoggerFacade.error("图片剪裁失败" + UCrop.getError(data!!)!!.message)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_info, container, false)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The dialog opens only when all requested permissions are granted; on denial the user
        // must tap the avatar row again to retry.
        if (requestCode == REQUEST_PERMISSION) {
            // Every requested permission must be granted; an empty result means the request was cancelled
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                hasPermission = true
                showChooseImgDialog()
            } else {
                Toast.makeText(requireContext(), getString(R.string.user_privilege_grant_failed), Toast.LENGTH_SHORT).show()
                hasPermission = false
            }
        }
    }

    /**
     * initView must run before subscribeUI, because it assigns the lateinit view model that
     * subscribeUI observes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        subscribeUI()
    }

    /**
     * Receives values of any type but casts them to Exception before calling handleException; a
     * value of any other type makes the cast throw ClassCastException.
     */
    class ErrorHandler : (Any) -> Unit {
        override fun invoke(e: Any): Unit = handleException(e as Exception)
    }
}
