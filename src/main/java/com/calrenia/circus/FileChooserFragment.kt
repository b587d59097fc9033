/*
 * Receives picker results through onActivityResult and forwards each, with its request code, to
 * the file chooser of the navigator's top page.
 */
package com.calrenia.circus

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import app.bridge.NavigatorHolder

/**
 * Headless fragment that starts the pickers of the file chooser and hands each result to the top page's strategy.
 * A capture writes to its own output uri and returns no data, so any non-empty uri marks a success; a cancel is empty.
 */
class FileChooserFragment : Fragment() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no navigator activity or no top page, the result is dropped.
        val page = (activity as? NavigatorHolder)?.navigator?.getTopPage() ?: return
        // A cancel gives Uri.EMPTY, an OK with a data uri passes that uri, and an OK without data
        // gives the marker content:captured.
        val uri = if (resultCode != Activity.RESULT_OK) Uri.EMPTY else data?.data ?: Uri.parse("content:captured")
        page.webViewSettings.webFileChooser.deliverToStrategy(requestCode, uri)
    }
}
