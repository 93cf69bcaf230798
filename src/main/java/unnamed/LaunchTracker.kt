/*
 * openLink jumps to a page and then records the tap. recordClick and recordLeave only write
 * traces, to PrefsStore and StartupTimer.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.quaralia.core.util.EpointAppManager
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider

/** The launch screen's traces: taps on the launch picture and the moment the screen is left. */
object LaunchTracker {

    /** Opens the launch picture's link in the app (launchClickMode) and counts the tap. */
    @JvmStatic
    fun openLink(url: String) {
        // If the current activity is not a LifecycleOwner, nothing is opened and the tap is not
        // recorded.
        val owner = EpointAppManager.getInstance().getCurrentActivity() as? LifecycleOwner ?: return
        // A missing jump provider skips the jump, but the tap is still recorded.
        ServiceLocator.getOrNull(IWplPageJumpServiceProvider::class.java)?.jumpToPage(owner, url)
        recordClick(url)
    }

    @JvmStatic
    fun recordClick(url: String?) {
        if (url.isNullOrEmpty()) return
        // Only the last tapped URL is kept under this key.
        PrefsStore.putString("app-advertise-click", url)
        StartupTimer.logStep("启动图点击 $url")
    }

    @JvmStatic
    fun recordLeave(activity: Activity) {
        StartupTimer.logTotalTime("启动页离开 " + activity.javaClass.simpleName)
    }
}
