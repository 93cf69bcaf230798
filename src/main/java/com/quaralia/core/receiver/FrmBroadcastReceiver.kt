/*
 * Passes each broadcast to the listener given at construction. Callback adds nothing to
 * OnReceiveListener.
 */
package com.quaralia.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Broadcast receiver of the framework: hands each broadcast to its listener. Subclasses override
 * onReceive instead.
 */
open class FrmBroadcastReceiver @JvmOverloads constructor(
    private val listener: OnReceiveListener? = null
) : BroadcastReceiver() {

    interface OnReceiveListener {
        fun onReceive(context: Context?, intent: Intent)
    }

    /** A party that reacts to broadcasts a shared receiver forwards to it. */
    interface Callback : OnReceiveListener

    override fun onReceive(context: Context?, intent: Intent) {
        // With no listener the broadcast is dropped.
        listener?.onReceive(context, intent)
    }
}
