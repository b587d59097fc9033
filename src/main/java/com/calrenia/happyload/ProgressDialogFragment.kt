/*
 * Shows a loading dialog that stays up until every show call is matched by a dismiss call. Show
 * paths raise pendingCommands, cancel any queued dismissal, and add the fragment only when it is
 * neither added nor mid-add, which showPending tracks until onActivityCreated. The view is made
 * visible after a delay, and that moment is recorded so hideDeferred can keep a visible dialog up
 * for at least HIDE_MIN_MILLIS.
 */
package com.calrenia.happyload

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProgressDialogFragment : DialogFragment() {
    /**
     * Count of show requests not yet matched by a dismiss; the real dismiss runs only when it
     * returns to zero.
     */
    private var pendingCommands = 0
    private var hideJob: Job? = null
    /**
     * Stays -1 until the delayed reveal in onActivityCreated runs, so a dialog dismissed before
     * then closes at once.
     */
    private var mStartTime = -1L
    private var message: String? = null
    // Set by a show whose add has not run yet, while isAdded is still false.
    private var showPending = false

    override fun show(manager: FragmentManager, tag: String?) {
        showDeferred {
            super.show(manager, tag)
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        showDeferred { super.showNow(manager, tag) }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        pendingCommands++ //延后关闭
        hideJob?.cancel("a new show-command in") //取消关闭的任务
        // If already added or being added, -1 is returned and nothing is committed.
        return if (isAdded || showPending) {
            -1
        } else {
            // Set before committing, so a second call before onActivityCreated returns -1 instead
            // of adding the fragment twice.
            showPending = true
            super.show(transaction, tag)
        }
    }

    override fun dismiss() {
        hideDeferred {
            super.dismiss()
        }
    }

    override fun dismissAllowingStateLoss() {
        hideDeferred {
            super.dismissAllowingStateLoss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showPending = false
        // The reveal waits HIDE_MIN_MILLIS, so a load finished sooner never shows the view at all.
        lifecycleScope.launch {
            delay(HIDE_MIN_MILLIS)
            mStartTime = System.currentTimeMillis()
            view?.visibility = View.VISIBLE
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(requireContext(), R.style.ThemeOverlay_AppCompat_Dialog_Progress)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.happy_load_layout_loading, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (message != null) {
            val textView = requireView().findViewById<AppCompatTextView>(R.id.tv_load)
            textView.text = message
        }
    }

    private fun showDeferred(action: () -> Unit) {
        pendingCommands++ //延后关闭
        hideJob?.cancel("a new show-command in") //取消关闭的任务
        if (!isAdded && !showPending) {
            showPending = true
            action()
        }
    }

    private fun hideDeferred(action: () -> Unit) {
        // Dismisses beyond the show count are ignored, keeping the counter from going negative.
        if (pendingCommands <= 0) return
        pendingCommands--
        if (pendingCommands != 0) return //还有未关闭的显示请求
        val deltaTime = System.currentTimeMillis() - mStartTime
        //检查是否需要延迟关闭
        if (deltaTime < HIDE_MIN_MILLIS && mStartTime != -1L) {
            // Kept so that a show arriving during the wait cancels this close.
            hideJob = lifecycleScope.launch {
                delay(HIDE_MIN_MILLIS - deltaTime) //延迟关闭
                action()
            }
        } else {
            action() // 立即关闭
        }
    }

    fun setMessage(msg: String?) {
        message = msg
        // Before the view exists only the field is stored, and onViewCreated applies it later; a
        // null message leaves the current text unchanged.
        if (msg != null && view != null) {
            val message = requireView().findViewById<AppCompatTextView>(R.id.tv_load)
            message.text = msg
        }
    }


    companion object {
        const val SHOW_MIN_MILLIS: Long = 500
        const val HIDE_MIN_MILLIS: Long = 500

        fun newInstance(): ProgressDialogFragment {
            return ProgressDialogFragment()
        }
    }

}
