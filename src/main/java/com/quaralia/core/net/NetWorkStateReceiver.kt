/*
 * Reacts only to the connectivity action and posts a new EventMessage(8449) on the default
 * EventBus. The intent's extras are not read, so subscribers must check the network state
 * themselves.
 */
package com.quaralia.core.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import org.greenrobot.eventbus.EventBus
import unnamed.EventMessage

/** Reports each change of the network connection as event 8449 (the app warns when it is gone). */
class NetWorkStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) EventBus.getDefault().post(EventMessage(8449))
    }
}
