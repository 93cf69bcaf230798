/*
 * A single call to the shared PeripheralManager instance, which announces whatever it holds
 * pending.
 */
package unnamed

import android.app.Activity

/**
 * Runs when the user reaches one of the app's own pages (not the launch screen), at the first page
 * or on coming back from elsewhere: peripherals attached meanwhile are announced now.
 */
object TrackedActivityHandler {
    @JvmStatic
    fun onTracked(activity: Activity) {
        PeripheralManager.instance.promptPending(null)
    }
}
