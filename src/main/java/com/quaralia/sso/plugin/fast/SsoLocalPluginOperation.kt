/*
 * Exposes an IPluginOperation named "sso" that forwards context and params to a lazily created
 * SsoLocalOperation. Its nested ResponseCallback routes that operation's results to the caller's
 * success or error lambda.
 */
package com.quaralia.sso.plugin.fast

import android.content.Context
import com.google.gson.JsonObject
import unnamed.ResponseException
import unnamed.IPluginOperation
import unnamed.SsoLocalOperation

open class SsoLocalPluginOperation : IPluginOperation<Context> {
    /**
     * Created on first defaultInvoke and then shared by every later call on this instance.
     */
    private val operation: SsoLocalOperation by lazy {
        SsoLocalOperation()
    }

    override fun defaultInvoke(context: Context?, params: Map<String, String?>?, extraObj: Any?, successCallback: (JsonObject) -> Unit, errorCallback: (Exception) -> Unit){
        // The per-call wrapper keeps each invocation's lambdas separate from any other call.
        operation.invoke(context, params, ResponseCallback(successCallback, errorCallback))
    }

    override fun providePluginName(): String {
        return "sso"
    }

    class ResponseCallback(
        private val successCallback: (response: JsonObject) -> Unit,
        private val errorCallback: (e: Exception) -> Unit
    ) : unnamed.ResponseCallback<JsonObject> {

        override fun onResponse(response: JsonObject) {
            successCallback(response)
        }

        override fun onFailure(response_code: Int, response_message: String?, data: JsonObject?) {
            // A null message is replaced with an empty string before wrapping code, message and
            // data in ResponseException.
            errorCallback(ResponseException(response_code, response_message ?: "", data))
        }

    }
}
