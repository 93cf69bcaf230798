/*
 * Lifecycle callbacks that push each newly created activity onto ActivityStackManager. Every other
 * lifecycle event has an empty body, and because the class is open a subclass can override any of
 * them. Nothing here removes an activity from the stack.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal open class SocketActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityStackManager.push(activity)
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
