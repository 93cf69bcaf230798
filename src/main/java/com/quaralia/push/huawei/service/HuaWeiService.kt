/*
 * Receives Huawei push events: data messages and new tokens are forwarded to whatever channel
 * PushChannelProvider resolves, and new tokens are also stored.
 */
package com.quaralia.push.huawei.service

import android.text.TextUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import unnamed.AppContextProvider
import unnamed.DebugLog
import androidx.annotation.Keep
import unnamed.PushChannelProvider
import unnamed.PushTokenStore

/**
 * 华为消息API
 */
@Keep
open class HuaWeiService : HmsMessageService() {
    /**
     * 推送消息
     */
    override fun onMessageReceived(message: RemoteMessage) {
        //获取消息
        if (!TextUtils.isEmpty(message.data)) {
            val channel = PushChannelProvider.resolveChannel()
            // Skipped when no channel resolves; the "3" argument is passed through as is.
            channel?.let { channel.onNotificationReceived(this, "3", message.data) }
        }
    }

    /**
     * 获取Token
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        DebugLog.logMessage("Huawei Push onNewToken：$token")
        val channel = PushChannelProvider.resolveChannel()
        channel?.let {
            channel.onPushTokenRegistered(AppContextProvider.getApplication(), token)
        }
        // Saved even when no channel resolved; this is the raw token, without the ";huawei" suffix
        // that registerPush produces.
        PushTokenStore.saveToken(token)
    }


}
