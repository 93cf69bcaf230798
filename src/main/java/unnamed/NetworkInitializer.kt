/*
 * Registers one connectivity callback for networks with internet capability and turns each lost
 * network into a posted event. The flag stops repeated init calls from registering again.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import org.greenrobot.eventbus.EventBus

/**
 * Watches connectivity for the whole app: when a network is lost, EventMessage 8449 is posted and
 * the Application shows the no-network toast if nothing else is connected.
 */
object NetworkInitializer {
    private var registered = false

    @JvmStatic
    fun init() {
        if (registered) return
        // Without a ConnectivityManager nothing is registered and the flag stays false, so a later
        // init call tries again.
        val cm = AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        cm.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) {
                EventBus.getDefault().post(EventMessage(8449))
            }
        })
        registered = true
    }
}
