/*
 * Picks a file with the system content chooser, limited to openable documents of acceptType. The
 * result returns to the fragment under WebFileChooser.REQUEST_FILE.
 */
package app.bridge

import android.content.Intent

import androidx.fragment.app.Fragment

class FileStrategy(fragment: Fragment) : FragmentFileChooser(fragment) {
    override fun launchIntent(acceptType: String) {
        val fileIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = acceptType
        }
        fragment.startActivityForResult(Intent.createChooser(fileIntent, "File Chooser"), WebFileChooser.REQUEST_FILE)
    }
}
