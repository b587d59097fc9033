/*
 * Builds a non-cancelable alert that lists each permission's name and reason, one per line. Its
 * only button calls confirmPermission on the view model shared with the parent fragment.
 */
package com.calrenia.intl.main.launch.permission

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.permission.PermissionDesc
import com.calrenia.intl.R
import com.calrenia.intl.main.launch.LaunchViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Tells which permissions the app asks for and why; confirming hands on to LaunchFragment's view model.
 */
class PermissionFragment : DialogFragment() {

    /**
     * The owner is the parent fragment, not this dialog, so the confirmation reaches the
     * LaunchViewModel the parent uses. This dialog must be shown as a child fragment, or
     * requireParentFragment throws.
     */
    private val launchViewModel: LaunchViewModel by viewModel(owner = { ViewModelOwner.from(requireParentFragment()) })

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no negative button and cancelling disabled, confirming is the only way to close the
        // dialog.
        isCancelable = false
        val descs = listOf(
            PermissionDesc(R.string.launch_permission_storage, R.string.launch_permission_storage_desc),
            PermissionDesc(R.string.launch_permission_phone, R.string.launch_permission_phone_desc)
        )
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.launch_permission_title)
            .setMessage(descs.joinToString("\n") { getString(it.name) + ": " + getString(it.content) })
            .setPositiveButton(R.string.launch_permission_confirm) { _, _ -> launchViewModel.confirmPermission() }
            .create()
    }
}
