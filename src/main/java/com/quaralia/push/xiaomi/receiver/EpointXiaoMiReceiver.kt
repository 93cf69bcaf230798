/*
 * Handles MiPush SDK callbacks. Notification arrivals and clicks go to the channel that
 * PushChannelProvider resolves, tagged "1" and "2". A registration result becomes a PushResultBean
 * handed to PushResultHolder.callback. onReceiveRegisterResult takes the first command argument as
 * the token and posts the handling to the main looper, so the callback runs on the main thread.
 * The callback is cleared after each result, so a later result reaches no one until a new callback
 * is set; pass-through messages and general command results do nothing.
 */
package com.quaralia.push.xiaomi.receiver

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.quaralia.push.bean.PushResultBean
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import unnamed.DebugLog
import unnamed.PushChannelProvider
import unnamed.PushResultHolder

/**
 * 小米Receiver.
 */
class EpointXiaoMiReceiver : PushMessageReceiver() {

    companion object {

        /**
         * A result code of 0 counts as success. Success sends status 1, the token joined with
         * ";xiaomi" (token "abc" gives "abc;xiaomi") and the bare token. Failure sends status 0
         * and the SDK's reason, with no token.
         */
        fun handleRegisterResult(message: MiPushCommandMessage, token: String?) {
            if (message.resultCode == 0L) {
                DebugLog.instance.logMessage("xiaomi register success, push token:$token")
                PushResultHolder.callback?.invoke(PushResultBean(1, "$token;xiaomi", token, null))
                // Clearing after the call makes the callback one-shot; a second register result
                // finds null and only logs.
                PushResultHolder.callback = null
            } else {
                DebugLog.instance.logMessage("xiaomi register error, push token:${message.reason}")
                PushResultHolder.callback?.invoke(PushResultBean(0, null, null, message.reason))
                PushResultHolder.callback = null
            }
        }
    }

    /**
     * 当推送消息到达时所触发
     */
    override fun onNotificationMessageArrived(context: Context, message: MiPushMessage) {
        // "1" marks an arrival; the click handler below sends "2" with the same message content.
        PushChannelProvider.resolveChannel()?.onNotificationReceived(context, "1", message.content)
        super.onNotificationMessageArrived(context, message)
    }

    /**
     * 当用户点击推送消息时所触发
     */
    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
        PushChannelProvider.resolveChannel()?.onNotificationReceived(context, "2", message.content)
        super.onNotificationMessageArrived(context, message)
    }

    override fun onReceivePassThroughMessage(context: Context, message: MiPushMessage) {

    }

    /**
     * 当推送命令(比如注册)结果返回时所触发
     */
    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
    }

    override fun onReceiveRegisterResult(context: Context, message: MiPushCommandMessage) {
        val command = message.command
        // The token is the first command argument, or null when the list is absent or empty.
        val cmdArg1 = message.commandArguments?.run {
            if (size > 0) {
                get(0)
            } else {
                null
            }
        }
        if ("register" == command) {
            // Posting to the main looper delivers the result on the main thread, whichever thread
            // the SDK called from.
            Handler(Looper.getMainLooper()).post {
                handleRegisterResult(message, cmdArg1)
            }
        }
    }
}
