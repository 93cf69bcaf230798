/*
 * Drives push registration through the epointpush plugin, calling the path
 * epointpush.provider.operation with a method name in a string map. registerPushToken reports its
 * outcome as an Int code. getPushToken is the same call with squeeze set to false. setPushEnabled
 * acts only for a logged-in user with the plugin enabled. The intent and unregister paths delegate
 * to PushRegistry and MessageUriHandler.
 */
package com.quaralia.workplatform.service.impl

import android.content.Intent
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.workplatform.service.provider.IWplPushServiceProvider
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import unnamed.AppContextProvider
import io.reactivex.Observable
import unnamed.Callback1
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.MessageUriHandler
import unnamed.PushRegistry
import unnamed.ResponseCallback
import unnamed.ServiceLocator
import unnamed.StringChecker

@Keep
class WplPushServiceImpl : IWplPushServiceProvider {
    private val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    override fun bindPushAlias(userId: String) {
        // Empty IDs return here.
        if (userId.isEmpty()) return

        if (StringChecker.check(userId)) {
        }

    }

    /**
     * The plugin call passes a null callback, so the caller learns nothing about success or
     * failure.
     */
    fun registerPush() {
        val paramsObject = HashMap<String, String>()
        paramsObject["method"] = "registerPush"
        PluginRouter.getInstance().invokeByPath(
            AppContextProvider.getApplication(),
            "epointpush.provider.operation", paramsObject, null
        )
    }

    override fun registerPushToken(
        squeeze: Boolean,
        callBack: Callback1<Int?, Unit>
    ) {
        // The callback receives 1 when the plugin responds, whatever the response holds, and 0 on
        // failure. It receives -1 when the plugin is not enabled, in which case nothing is sent.
        // With squeeze true the request also carries issqueezed=1.
        if (commonInfoProvider.pluginEnable("epointpush")) {
            val paramsObject = HashMap<String, String>()
            paramsObject["method"] = "unRegisterPush"
            if (squeeze) {
                paramsObject["issqueezed"] = "1"
            }
            PluginRouter.getInstance().invokeByPath(
                AppContextProvider.getApplication(),
                "epointpush.provider.operation", paramsObject, object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        callBack.invoke(1)
                    }

                    override fun onFailure(failType: Int, errorMessage: String?, t: JsonObject?) {
                        callBack.invoke(0)
                    }
                }
            )
        } else {
            callBack.invoke(-1)
        }
    }

    override fun setPushEnabled(lifecycleOwner: LifecycleOwner, enabled: Boolean) {
        if (!commonInfoProvider.isLogin || !commonInfoProvider.pluginEnable("epointpush")){
            return
        }
        // Both branches send registerPush and differ only in timing. Enabling waits one minute
        // first, and AutoDispose drops the pending emission if the owner's lifecycle ends, so
        // nothing is registered in that case.
        enabled.let {
            if (it == true) {
                Observable.just(1)
                    .delay(1, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(
                        AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(lifecycleOwner)
                        )
                    ).subscribe {
                        registerPush()
                    }
            } else {
                registerPush()
            }
        }
    }

    override fun getPushToken(callBack: Callback1<Int?, Unit>) {
        registerPushToken(
            false,
            callBack)
    }

    override fun unregisterPush(lifecycleOwner: LifecycleOwner) {
        // Pending messages are flushed only when PushRegistry reports no registration for this
        // owner. Otherwise the call does nothing.
        if (!PushRegistry.isRegistered(lifecycleOwner)) {

            MessageUriHandler.flushPending(lifecycleOwner)

        }
    }

    override fun handlePushIntent(lifecycleOwner: LifecycleOwner, intent: Intent) {
        PushRegistry.fetchToken(lifecycleOwner) { token ->
            if (token.isBlank())
                MessageUriHandler.handleIntent(lifecycleOwner, intent)
            else PushRegistry.bindToken(lifecycleOwner, token)
        }
    }
}
