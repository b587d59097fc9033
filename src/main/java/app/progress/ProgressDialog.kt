/*
 * Keeps at most one progress dialog per FragmentManager: show creates and shows it on the first
 * call and only updates it on later calls, while dismiss removes it from the map and closes it.
 * Fragment and activity calls both go to the activity's supportFragmentManager, so a fragment and
 * its host share one dialog. The plain functions at the end call the same extensions with an
 * explicit receiver.
 */
package app.progress

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.calrenia.happyload.ProgressDialogFragment
import java.util.WeakHashMap

/**
 * One dialog per FragmentManager. Weak keys let a dropped manager's entry go away.
 */
private val progressDialogs = WeakHashMap<FragmentManager, ProgressDialogFragment>()

fun Fragment.dismissProgress() {
    // Uses the activity's manager, so this shares the activity's dialog.
    requireActivity().dismissProgress()
}

fun FragmentActivity.dismissProgress() {
    supportFragmentManager.dismissProgress()
}

/**
 * Does nothing when this manager has no dialog in the map.
 */
fun FragmentManager.dismissProgress() {
    // Removed before dismissing, so the next show creates a fresh dialog.
    progressDialogs.remove(this)?.dismiss()
}

fun Fragment.showProgress(
    message: String? = null,
    cancelable: Boolean = false
): DialogFragment {
    return requireActivity().showProgress(message, cancelable)
}

fun FragmentActivity.showProgress(
    message: String? = null,
    cancelable: Boolean = false
): DialogFragment {
    return supportFragmentManager.showProgress(message, cancelable)
}

fun FragmentManager.showProgress(
    message: String? = null,
    cancelable: Boolean = false
): DialogFragment {
    // A repeat call reuses the shown dialog and only updates its message and cancelable flag.
    return progressDialogs.getOrPut(this) {
        ProgressDialogFragment.newInstance().apply {
            // show commits a fragment transaction under tag happy:progress, so the dialog appears
            // once the manager runs it.
            show(this@showProgress, "happy:progress")
            // A dialog closed by the user (back) is dropped too, so the next show creates a fresh one.
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) progressDialogs.remove(this@showProgress, this)
            })
        }
    }.apply {
        // Applied on every call, the first included, so the latest arguments win.
        this.isCancelable = cancelable
        setMessage(message)
    }
}

/**
 * Non-extension forms; the fragment show always uses no message and a non-cancelable dialog.
 */
fun showProgressFromActivity(activity: FragmentActivity, message: String? = null, cancelable: Boolean = false) =
    activity.showProgress(message, cancelable)

fun dismissProgressFromActivity(activity: FragmentActivity) = activity.dismissProgress()

fun showProgressFromFragment(fragment: Fragment) = fragment.showProgress()

fun dismissProgressFromFragment(fragment: Fragment) = fragment.dismissProgress()
