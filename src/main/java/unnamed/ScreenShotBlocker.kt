/*
 * Lifecycle callbacks that read the "enable_shot_screen" flag each time an activity is created,
 * and add FLAG_SECURE to that window when the flag is off. A change to the flag therefore affects
 * only activities created afterwards. Every other callback is empty and open for subclasses to
 * override.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.WindowManager

open class ScreenShotBlocker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val enableScreenshots = WplConfigReader.isFlagOn("enable_shot_screen")
        // 不允许截屏和录屏时设置 FLAG_SECURE
        if (!enableScreenshots) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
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

    }
}
