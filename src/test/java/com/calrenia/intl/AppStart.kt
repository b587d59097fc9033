/*
 * Starts the app as a device would and prints the screen it settles on. Robolectric creates the
 * application from the manifest, and the launcher activity is built. The main looper then runs in
 * ten 500 ms steps. After each step, if the current activity asked to start one with an explicit
 * component, that intent is consumed and the new activity built and resumed in its place. At the
 * end it prints the shown activity, its fragment tree, the visible texts and those of any dialog
 * still showing.
 */
package com.calrenia.intl

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.calrenia.intl.main.launch.LaunchActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendStub
import java.time.Duration

/**
 * The start: runs the app under Robolectric, its host here. Starts the backend stand-in, lets Robolectric create
 * MainApp from the manifest, launches the launcher activity, runs the main looper through the first screens and
 * prints what is shown. Not part of the default test run (README: mvn -B test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun start() {
        // Creates the shared BackendStub up front, so the app's first requests find it.
        BackendStub.shared()
        // Gives code that reads ANDROID_ID a value before the first activity.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        var activity: Activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // Ten 500 ms steps give the start screens five seconds of looper time. An intent without a
        // component is left queued and not followed.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val next = shadowOf(activity).peekNextStartedActivity()
            if (next != null && next.component != null) {
                // Pops the intent peeked above, so it is followed only once.
                shadowOf(activity).nextStartedActivity
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, next).setup().get()
            }
        }
        println("== shown: ${activity.javaClass.name}")
        (activity as? FragmentActivity)?.supportFragmentManager?.let { printFragments(it, "  ") }
        println("== visible texts:")
        texts(activity.window.decorView).forEach { println("  $it") }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog ->
            println("== dialog shown:")
            dialog.window?.decorView?.let { view -> texts(view).forEach { println("  $it") } }
        }
    }

    /**
     * Prints each fragment, then its child fragments two spaces deeper, marking those not visible
     * as hidden.
     */
    private fun printFragments(fm: FragmentManager, indent: String) {
        fm.fragments.forEach { f: Fragment ->
            println("${indent}fragment ${f.javaClass.name}${if (f.isVisible) "" else " (hidden)"}")
            printFragments(f.childFragmentManager, "$indent  ")
        }
    }

    /**
     * Collects non-blank TextView texts depth-first. A view that is not VISIBLE drops its whole
     * subtree, and views that are neither text nor groups add nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
