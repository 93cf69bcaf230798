/*
 * Adapts the Meizu push SDK to IPushManagerProvider, using the context stored by init and an app
 * id and key read from string resources. registerPush parks the caller's lambda in
 * MeizuCallbackHolder before registering, since the SDK register call takes no callback; init must
 * run first, or every SDK call gets a null context.
 */
package com.quaralia.push.meizu

import android.content.Context
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.meizu.cloud.pushsdk.PushManager
import unnamed.DebugLog
import androidx.annotation.Keep
import unnamed.MeizuCallbackHolder

@Keep
open class MZPushManagerImpl : IPushManagerProvider {

    private var context: Context? = null

    override fun registerPush(result: (PushResultBean) -> Unit) {
        MeizuCallbackHolder.setCallback(result)
        PushManager.register(
            context,
            context?.getString(R.string.epoint_push_meizu_appid),
            context?.getString(R.string.epoint_push_meizu_appkey)
        )
    }

    override fun unregisterPush(result: Boolean?) {
        PushManager.unRegister(
            context,
            context?.getString(R.string.epoint_push_meizu_appid),
            context?.getString(R.string.epoint_push_meizu_appkey)
        )
    }

    override fun setPushEnabled(enabled: Boolean) {
        DebugLog.setDebugEnabled(enabled)
    }

    override fun init(context: Context) {
        this.context = context
    }

    override fun setAlias(token: String, imei: String) {
        // Subscribes the alias from the token and imei arguments with the same app id and key.
        PushManager.subScribeAlias(
            context,
            context?.getString(R.string.epoint_push_meizu_appid),
            context?.getString(R.string.epoint_push_meizu_appkey),
            token,
            imei
        )
    }

}
