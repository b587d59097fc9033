/*
 * Keeps a reference to the AppCompatActivity that is currently in the resumed state by listening
 * to application-wide lifecycle callbacks. The reference is set when an activity resumes and
 * cleared when any activity pauses, so callers must expect null between screens or while the app
 * is in the background.
 */
package app.di

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class ActivityTracker(application: Application) {

    /**
     * Null whenever no AppCompatActivity is resumed, so readers must null-check it before each
     * use.
     */
    var activity: AppCompatActivity? = null

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                // For other Activity types the return leaves the callback without assigning, so
                // the field keeps its value, normally null after the preceding pause.
                this@ActivityTracker.activity = if (activity is AppCompatActivity) activity else return
            }

            override fun onActivityPaused(activity: Activity) {
                // Clearing on every pause means the tracker does not keep a reference to an
                // activity once it has left the foreground.
                this@ActivityTracker.activity = null
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
