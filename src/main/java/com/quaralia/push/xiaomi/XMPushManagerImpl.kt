/*
 * Implements IPushManagerProvider on top of MiPushClient. registerPush cannot pass the lambda to
 * the SDK, so it stores it in PushResultHolder before registering, and this class never calls it
 * itself. init must run first to store the context, which is used for the credentials, the alias
 * and unregistering.
 */
package com.quaralia.push.xiaomi

import android.content.Context
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.xiaomi.mipush.sdk.MiPushClient
import unnamed.DebugLog
import androidx.annotation.Keep
import unnamed.PushResultHolder

@Keep
class XMPushManagerImpl : IPushManagerProvider {

    var context: Context? = null

    override fun registerPush(result: (PushResultBean) -> Unit) {
        PushResultHolder.instance.setCallback(result)
        MiPushClient.registerPush(
            context,
            context?.getString(R.string.epoint_push_xiaomi_appid),
            context?.getString(R.string.epoint_push_xiaomi_appkey)
        )
    }

    override fun unregisterPush(boolean: Boolean?) {
        MiPushClient.unregisterPush(context)
    }

    override fun init(context: Context) {
        this.context = context
    }

    override fun setAlias(token: String, imei: String) {
        // The imei argument becomes the alias, the token argument is ignored, and null is passed
        // as the SDK's third argument.
        MiPushClient.setAlias(context, imei, null);
    }

    override fun setPushEnabled(boolean: Boolean) {
        DebugLog.instance.setDebugEnabled(boolean)
    }


}
