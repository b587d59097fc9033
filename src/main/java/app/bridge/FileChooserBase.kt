/*
 * Takes a photo for a web file-chooser request. launchIntent asks for camera, storage and audio
 * permissions inside the page's lifecycle scope. captureImage then creates an empty timestamped
 * file under the app's external photos directory, exposes it through a FileProvider URI and passes
 * that URI to the subclass's launchCapture. The URI is kept in imageUri so that onUriSelected can
 * later complete the pending result with it. Every failure along the way completes the result with
 * Uri.EMPTY instead.
 */
package app.bridge

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import app.permission.PermissionResult
import app.permission.permission

import com.calrenia.circus.R

import kotlinx.coroutines.launch

import java.io.File

abstract class FileChooserBase(val page: CircusPage, fragment: Fragment, val fileSuffix: String) :
    FragmentFileChooser(fragment) {

    val activity: AppCompatActivity = page.context.activity

    /**
     * Set only once a capture file has been created; it starts as Uri.EMPTY.
     */
    private var imageUri = Uri.EMPTY

    private fun captureImage() {
        val storageDir = activity.getExternalFilesDir("photos")
        // Capture proceeds if the directory exists or can be created. A null directory, which
        // getExternalFilesDir returns when external storage is unavailable, falls through to the
        // EMPTY result.
        if (storageDir != null && storageDir.exists() || storageDir != null && storageDir.mkdirs()) {
            try {
                // The millisecond timestamp keeps file names distinct between captures, and
                // fileSuffix sets the extension: with suffix .jpg the name is the current millis
                // followed by .jpg.
                val capturedFile = File(storageDir, "${System.currentTimeMillis()}$fileSuffix").apply {
                    createNewFile()
                }
                // The authority must match a FileProvider declared for this package; otherwise
                // getUriForFile throws and the catch reports EMPTY.
                val authority = activity.packageName + ".circusprovider"
                val uri = FileProvider.getUriForFile(activity.applicationContext, authority, capturedFile)
                imageUri = uri
                launchCapture(uri)
            } catch (e: Exception) {
                e.printStackTrace()
                onUriSelected(Uri.EMPTY)
            }
        } else {
            onUriSelected(Uri.EMPTY)
        }
    }

    abstract fun launchCapture(uri: Uri)

    override fun onUriSelected(uri: Uri) {
        // Any non-empty report is mapped to the URI of the file created here, so the URI that came
        // with the report is ignored. EMPTY passes through as cancel or failure.
        pendingResult?.complete(if (uri == Uri.EMPTY) uri else imageUri)
    }

    override fun launchIntent(acceptType: String) {
        page.lifecycleOwner.lifecycleScope.launch {
            // 需要操作相机权限
            val permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            )
            // Suspends until the user answers the permission request.
            val result = activity.permission(*permissions)
            // Any result other than full success completes the request with EMPTY first. It then
            // shows a dialog whose positive button opens this app's system settings page.
            if (result is PermissionResult.PermissionSuccess) {
                captureImage()
            } else {
                // 获取权限失败
                onUriSelected(Uri.EMPTY)
                // 提示
                AlertDialog.Builder(activity).setTitle(R.string.circus_title_help)
                    .setMessage(R.string.circus_permission_alert)
                    .setPositiveButton(R.string.circus_btn_setting) { _: DialogInterface, _: Int ->
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // The package: scheme tells the settings screen which app's details to
                        // show.
                        val uri = Uri.parse("package:${activity.packageName}")
                        intent.data = uri
                        activity.startActivity(intent)
                    }.setNegativeButton(R.string.circus_btn_cancel, null).create().show()
            }
        }
    }

}
