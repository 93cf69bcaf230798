/*
 * Adapts Huawei push to IPushManagerProvider: init stores the context, and registerPush and
 * unregisterPush each hand a token method plus a callback to their own SerialExecutor. Both token
 * methods read the app id from the AGConnect options built from that context, so init must come
 * before either call.
 */
package com.quaralia.push.huawei

import android.content.Context
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import unnamed.DebugLog
import androidx.annotation.Keep
import unnamed.SerialExecutor

@Keep
open class HWPushManagerImpl : IPushManagerProvider {
    private var context: Context? = null
    /**
     * Each executor is created on first use and then reused; register and unregister have separate
     * executors.
     */
    private var registerTask: SerialExecutor? = null
    private var unregisterTask: SerialExecutor? = null

    override fun registerPush(result: (PushResultBean) -> Unit) {
        if (registerTask == null) {
            registerTask = SerialExecutor()
        }
        registerTask?.execute(this::fetchToken, HuaweiRegisterCallback(result))
    }

    override fun unregisterPush(result: Boolean?) {
        if (unregisterTask == null) {
            unregisterTask = SerialExecutor()
        }
        unregisterTask?.execute(this::removeToken, HuaweiUnregisterCallback())
    }

    override fun setPushEnabled(enabled: Boolean) {
        // Only switches DebugLog's debug flag; Huawei push itself is unaffected.
        DebugLog.setDebugEnabled(enabled)
    }

    override fun init(context: Context) {
        this.context = context
    }

    /**
     * Returns the token. An ApiException is printed and rethrown, so the executor reports it to
     * HuaweiRegisterCallback.onFailed.
     */
    private fun fetchToken(): Any? {
        return try {
            val appId = AGConnectOptionsBuilder().build(context).getString("client/app_id")
            HmsInstanceId.getInstance(context).getToken(appId, "HCM")
        } catch (e: ApiException) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Unlike fetchToken, an ApiException is printed and kept inside this method, so it cannot
     * reach HuaweiUnregisterCallback.onFailed through the executor.
     */
    private fun removeToken() {
        try {
            val appId = AGConnectOptionsBuilder().build(context).getString("client/app_id")
            HmsInstanceId.getInstance(context).deleteToken(appId, "HCM")
        } catch (e: ApiException) {
            e.printStackTrace()
        }
    }

    override fun setAlias(token: String, imei: String) {

    }

}
