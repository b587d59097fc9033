/*
 * Lifecycle callbacks whose only work is in onActivityDestroyed. When env reports Umeng enabled
 * and the destroyed activity is a WebAppActivity, the UMShareAPI for that activity is released.
 * SensorsAnalytics.registerLifecycle installs these callbacks.
 */
package app.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.calrenia.circus.WebAppActivity
import com.umeng.socialize.UMShareAPI
import app.core.env

class ShareReleaseCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
       if (env.isUmengEnabled() && activity is WebAppActivity) {
           UMShareAPI.get(activity).release()
       }
    }
}
