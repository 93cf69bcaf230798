/*
 * Times app start from activity lifecycle callbacks. The first onActivityCreated logs a step on
 * StartupTimer. The first resume of any activity other than WplInitActivity logs the total. Each
 * event fires once per instance, guarded by its own flag. The instance must be registered with the
 * Application before the first activity is created, or the first step is missed.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Logs how long the start takes: from the first screen's creation until the first real page shows. */
class StartupLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    private var firstCreated = false
    private var finished = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!firstCreated) {
            firstCreated = true
            StartupTimer.logStep("首个页面创建 " + activity.javaClass.simpleName)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // The launch screen is not the end of the start; the page after it is.
        if (!finished && activity !is com.quaralia.workplatform.features.init.WplInitActivity) {
            // Set before logging, so later resumes, including returns to earlier pages, never log
            // the total again.
            finished = true
            StartupTimer.logTotalTime("启动完成 " + activity.javaClass.simpleName)
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
