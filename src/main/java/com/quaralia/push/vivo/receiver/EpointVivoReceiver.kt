/*
 * Receiver subclass that the vivo SDK calls with registration IDs and notification clicks. Both
 * hooks are empty here; VivoPushManagerImpl reads the ID from PushClient instead.
 */
package com.quaralia.push.vivo.receiver

import android.content.Context
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import androidx.annotation.Keep

@Keep
class EpointVivoReceiver : OpenClientPushMessageReceiver() {
    /**
     * TOKEN接收
     */
    override fun onReceiveRegId(context: Context?, regId: String?) {
    }

    override fun onNotificationMessageClicked(
        context: Context?,
        msg: UPSNotificationMessage?
    ) {
    }
}
