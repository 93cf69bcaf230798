/*
 * Adapts the Honor push SDK to IPushManagerProvider: init initializes the client, then
 * registerPush and unregisterPush go through the client singleton, with callback objects turning
 * SDK results into a PushResultBean or log lines.
 */
package com.quaralia.push.honor

import android.content.Context
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import unnamed.DebugLog
import androidx.annotation.Keep
import com.hihonor.push.sdk.HonorPushClient

@Keep
open class HonorPushManagerImpl : IPushManagerProvider {

    override fun registerPush(result: (PushResultBean) -> Unit) {
        HonorPushClient.getInstance().getPushToken(HonorRegisterCallback(result))
    }

    override fun unregisterPush(result: Boolean?) {
        HonorPushClient.getInstance().deletePushToken(HonorUnregisterCallback())
    }

    override fun setPushEnabled(enabled: Boolean) {
        // Only DebugLog's debug flag is switched; the Honor client is not touched.
        DebugLog.setDebugEnabled(enabled)
    }

    override fun init(context: Context) {
        // 初始化荣耀推送
        HonorPushClient.getInstance().init(context, false)
    }

    override fun setAlias(token: String, imei: String) {
    }

}
