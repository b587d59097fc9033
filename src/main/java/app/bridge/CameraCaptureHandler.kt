/*
 * Asks a camera app to take a photo into a given uri, passing ".jpg" to FileChooserBase.
 */
package app.bridge

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment

class CameraCaptureHandler(page: CircusPage, fragment: Fragment): FileChooserBase(page,fragment,".jpg") {
    override fun launchCapture(uri: Uri) {
        val intent = Intent()
        intent.action = MediaStore.ACTION_IMAGE_CAPTURE
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // The camera app needs write permission on the uri to store the image there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        fragment.startActivityForResult(intent, WebFileChooser.REQUEST_PHOTO)
    }
}
