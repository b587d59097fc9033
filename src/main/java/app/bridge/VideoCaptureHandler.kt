/*
 * Starts the system video recorder, which writes to the given uri. The ".mp4" suffix goes to
 * FileChooserBase, and the result comes back to the fragment under REQUEST_VIDEO.
 */
package app.bridge

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment

class VideoCaptureHandler(page: CircusPage, fragment: Fragment)
    : FileChooserBase(page, fragment, ".mp4") {

    override fun launchCapture(uri: Uri) {
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        // Caps recording at 15 seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15)
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        fragment.startActivityForResult(intent, WebFileChooser.REQUEST_VIDEO)
    }
}
