/*
 * Handles push through an MQTT service. init keeps the context, and registerPush starts the
 * service and places the result callback in the shared PushCallbackManager, where the service
 * reports the connection result. unregisterPush stops the service. Neither call does anything
 * unless init ran first.
 */
package com.quaralia.epointpush

import android.content.Context
import com.quaralia.epointpush.service.MessageMqttService
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider

import unnamed.DebugLog
import unnamed.PushCallbackManager

open class MqttPushManagerImpl : IPushManagerProvider {
    private var appContext: Context? = null

    override fun init(context: Context) {
        appContext = context
    }

    override fun setPushEnabled(enabled: Boolean) {
        //开关debug log的输出
        DebugLog.instance.setDebugEnabled(enabled)
    }

    override fun registerPush(result: (PushResultBean) -> Unit) {
        appContext?.let {
            MessageMqttService.start2(it)
            PushCallbackManager.instance.callback = result
        }
    }

    override fun unregisterPush(switchChange: Boolean?) {
        appContext?.let { MessageMqttService.stop(it) }
    }

    override fun setAlias(token: String, imei: String) {
        //do nothing
    }
}
