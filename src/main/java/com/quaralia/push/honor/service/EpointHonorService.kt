/*
 * Subclasses the Honor message service with empty handlers, so new tokens and data messages are
 * received but not used.
 */
package com.quaralia.push.honor.service

import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg
import androidx.annotation.Keep

@Keep
open class EpointHonorService : HonorMessageService() {

    override fun onNewToken(token: String?) {
    }

    override fun onMessageReceived(message: HonorPushDataMsg?) {
    }
}
