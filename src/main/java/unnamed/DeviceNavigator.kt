/*
 * Opens the device-list mini app through WplRouter, scoped to the host's lifecycle owner.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.quaralia.app.R

/** Opens the list of the user's other logged-in devices (the "my PC" mini app). */
object DeviceNavigator {
    @JvmStatic
    fun open(host: HostFragment?) {
        // Prefers the fragment, then the activity; with neither it returns quietly.
        val owner: LifecycleOwner = host?.fragment ?: host?.activity ?: return
        WplRouter.openAppInternal(owner, AppContext.get().getString(R.string.mini_devicelist))
    }

    @JvmStatic
    fun go(host: HostFragment?) = open(host)
}
