/*
 * Shortcuts for showing short or long toasts from a Context or a Fragment, by resource id or by
 * text.
 */
package app.core

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

fun Context.longToast(resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_LONG).show()
fun Context.longToast(message: CharSequence) =
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()

/**
 * Fragment versions delegate to the host activity; requireActivity throws IllegalStateException if
 * the fragment is not attached.
 */
fun Fragment.longToast(resId: Int) = this.requireActivity().longToast(resId)
fun Fragment.longToast(message: CharSequence) = this.requireActivity().longToast(message)

fun Context.toast(resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
fun Context.toast(message: CharSequence) =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun Fragment.toast(resId: Int) = this.requireActivity().toast(resId)
fun Fragment.toast(message: CharSequence) = this.requireActivity().toast(message)
