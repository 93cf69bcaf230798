package com.quaralia.push.honor

import android.content.Context
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import unnamed.DebugLog
import androidx.annotation.Keep
import unnamed.i33

@Keep
open class HonorPushManagerImpl : IPushManagerProvider {

    /**
     * The result lambda is wrapped in HonorRegisterCallback, which adds the ;honor suffix to the
     * token.
     */
    override fun registerPush(result: (PushResultBean) -> Unit) {
        i33.b().c(HonorRegisterCallback(result))
    }

    /**
     * The result argument is not read; the outcome is only logged.
     */
    override fun unregisterPush(result: Boolean?) {
        i33.b().a(HonorUnregisterCallback())
    }

    override fun setPushEnabled(enabled: Boolean) {
        DebugLog.setDebugEnabled(enabled)
    }

    override fun init(context: Context) {
        // 初始化荣耀推送
        i33.b().d(context, false)
    }

    override fun setAlias(token: String, imei: String) {
    }

}
