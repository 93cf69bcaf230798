/*
 * Activity lifecycle hook that calls TrackedActivityHandler.onTracked when the user enters a
 * tracked activity; only creation and resume take part, and the other callbacks do nothing.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.quaralia.base.mvvm.view.SuperBaseActivity
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.workplatform.features.init.WplInitActivity

/***
 * 页面追踪器
 */
open class PageTrackingCallbacks : Application.ActivityLifecycleCallbacks{

    /**
     * Whether the last activity created or resumed was tracked; it is set on create, so a tracked
     * activity is not reported a second time by its own resume.
     */
    private var wasTracked = false

    // Only the app's base activities are tracked, except the init activity
    private fun Activity.isTrackedActivity():Boolean{
        return (this is SuperBaseActivity || this is FrmBaseActivity) && this !is WplInitActivity
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        wasTracked = activity.isTrackedActivity()
        if (wasTracked){
            TrackedActivityHandler.onTracked(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Activity to activity flow
        val isTracked = activity.isTrackedActivity()
        // Bring to foreground flow
        if (!wasTracked && isTracked){
            TrackedActivityHandler.onTracked(activity)
        }
        wasTracked = isTracked
    }

    override fun onActivityStarted(activity: Activity) {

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
