/*
 * Plugin entry that dispatches on the "method" parameter to PushHelper. It sets PushHelper up on
 * this instance's first call, using the caller's application context or AppContext when there is
 * no context. PushHelper's response callback is adapted to the plugin's success and error lambdas:
 * a null response becomes an empty JsonObject, and a failure becomes an ApiException. An unknown
 * or missing method fails through the same callback with code -1.
 */
package com.quaralia.epointpush.plugin.fast

import android.content.Context
import com.google.gson.JsonObject
import unnamed.ApiException
import unnamed.AppContext
import unnamed.PluginOperation
import unnamed.PushHelper
import unnamed.ResponseCallback

/**
 * The push plugin ("epointpush.provider.operation"): registerPush starts this device's push service
 * and sends its token to the message server; unRegisterPush clears the token there and stops the
 * service. Both go through PushHelper, whose push manager is set up on the first call.
 */
open class EpointPushPluginOperation : PluginOperation<Context> {
    /**
     * Per instance, so each instance runs PushHelper.init once.
     */
    private var initialized = false

    override fun providePluginName(): String = "epointpush"

    override fun defaultInvoke(
        context: Context?,
        params: Map<String, String>?,
        body: Any?,
        successCallback: (JsonObject) -> Unit,
        errorCallback: (Exception) -> Unit
    ) {
        val app = context?.applicationContext ?: AppContext.get()
        if (!initialized) {
            PushHelper.init(app)
            initialized = true
        }
        val callback = object : ResponseCallback<JsonObject> {
            // The success lambda always receives an object, never null.
            override fun onResponse(response: JsonObject?) = successCallback(response ?: JsonObject())

            override fun onFailure(code: Int, message: String?, response: JsonObject?) =
                errorCallback(ApiException(code, message ?: "", response))
        }
        when (params?.get("method")) {
            "registerPush" -> PushHelper.register(app, callback)
            "unRegisterPush" -> PushHelper.updatePushSwitch(callback, false)
            else -> callback.onFailure(-1, "epointpush: no method " + params?.get("method"), null)
        }
    }
}
