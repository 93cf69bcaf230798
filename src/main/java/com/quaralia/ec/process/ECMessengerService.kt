/*
 * Exposes a Messenger whose main-thread handler serves two message codes from bound clients. Code
 * 1 records an alive time for a named process through AliveManager; code 3 is echoed back to the
 * sender's replyTo messenger with an empty Bundle, letting a client check that the service
 * responds. Other codes are ignored.
 */
package com.quaralia.ec.process

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import unnamed.AliveManager
import androidx.annotation.Keep

@Keep
abstract class ECMessengerService : Service() {
    /**
     * One messenger per service instance; every binding receives its binder, so all clients share
     * one handler.
     */
    private val messenger = Messenger(IncomingHandler())
    class IncomingHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val bundle = msg.obj as Bundle?
                    val processName = bundle?.getString("ec_process_name").orEmpty()
                    val processMessage = bundle?.getString("ec_process_message") ?: "hang"
                    AliveManager.updateAliveTime(processName, processMessage)
                }

                3 -> {
                    val client = msg.replyTo
                    try {
                        client?.send(
                            Message().apply {
                                what = 3
                                obj = Bundle()
                            },
                        )
                    } catch (e: RemoteException) {
                        // The client process is gone; there is no one to reply to.
                    }
                }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return messenger.binder
    }
}
