/*
 * Makes each resumed activity the current activity on the shared ActivityTracker instance. Every
 * other lifecycle callback is left empty.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal open class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // This runs on every resume, so returning to an earlier activity makes it current again.
        // Pause, stop and destroy never clear it.
        ActivityTracker.getInstance().setCurrentActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
