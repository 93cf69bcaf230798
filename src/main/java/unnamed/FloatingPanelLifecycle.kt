/*
 * Activity lifecycle callback that keeps a floating panel in step with stored data each time an
 * activity resumes; all other lifecycle events do nothing. When the provider enables the feature,
 * the panel is removed if the "Floating_Datas" preference is empty and added through
 * FloatingPanelManager if data exists but no panel is on screen. The app's launch activity is
 * always skipped, and any exception is only printed.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.quaralia.ec.R
import com.quaralia.ec.floating.ECFloatingPanel

internal class FloatingPanelLifecycle : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
        try {
            // A null provider, or a provider that returns false, leaves the activity untouched.
            if (FloatingPanelManager.floatProvider?.enableFloatFeatrue() == true) {
                if (isLaunchActivity(activity)) {
                    return
                }
                val data = PrefsStore.getString("Floating_Datas")
                val floatingView =
                    activity.window?.decorView?.findViewById<ECFloatingPanel>(R.id.ec_floating_view)
                // With no data, an existing panel is hidden and then detached from the decor view.
                // With data, a panel is added only when none is present, so resuming the same
                // activity twice never adds a second one.
                if (data.isEmpty()) {
                    if (floatingView != null) {
                        floatingView.setPanelVisible(false)
                        (activity.window?.decorView as FrameLayout?)?.removeView(floatingView)
                    }
                } else {
                    if (floatingView == null) {
                        if (activity is AppCompatActivity) {
                            FloatingPanelManager.showFloatingPanel(activity)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares the class of the package's launch intent with this activity's class; with no launch
     * intent the empty name never matches, so the result is false.
     */
    fun isLaunchActivity(activity: Activity): Boolean {
        var launchClassName =
            activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.component?.className
                ?: ""
        return launchClassName == activity.javaClass.name
    }

}
