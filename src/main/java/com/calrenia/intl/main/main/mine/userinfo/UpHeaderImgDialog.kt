/*
 * A dialog with four actions on the user's avatar. Each button first dismisses the dialog and then
 * runs its action, so the chosen screen or callback always starts after the dialog has closed.
 */
package com.calrenia.intl.main.main.mine.userinfo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.calrenia.intl.R

/**
 * Avatar choices: view the current picture large, take a photo or pick one from the album.
 */
class UpHeaderImgDialog(
    private val camera: () -> Unit,
    private val album: () -> Unit,
    val headerPicUrl: String
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_up_header_img, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_look_header_pic).setOnClickListener {
            dismiss()
            // The picture address reaches ShowHeaderPicActivity as the "headerPicUrl" extra, so
            // the viewer must read it under that same key.
            startActivity(Intent(requireContext(), ShowHeaderPicActivity::class.java).putExtra("headerPicUrl", headerPicUrl))
        }
        view.findViewById<View>(R.id.tv_take_photo).setOnClickListener {
            dismiss()
            // camera and album are lambdas supplied by the caller; the dialog only decides when
            // they run, not what they do.
            camera()
        }
        view.findViewById<View>(R.id.tv_choose_album).setOnClickListener {
            dismiss()
            album()
        }
        view.findViewById<View>(R.id.tv_cancel_choose).setOnClickListener { dismiss() }
    }
}
