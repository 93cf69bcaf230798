/*
 * Answers from the activity's own finishing state and from the top activity that TopActivityHolder
 * tracks, without storing anything.
 */
package unnamed

import android.app.Activity
import com.quaralia.app.view.SecurityGestureLoginActivity

/**
 * Whether the main screen is not really in front: it is going away, or the app's lock screen
 * (gesture login) is over it, so the work of coming back to the front waits.
 */
object AppLockChecker {
    @JvmStatic
    fun isLocked(activity: Activity): Boolean =
        activity.isFinishing || TopActivityHolder.getTopActivity() is SecurityGestureLoginActivity
}
