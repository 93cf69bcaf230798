package com.quaralia.contact.plugin.fast

import android.content.Context
import com.google.gson.JsonObject
import unnamed.ResponseException
import unnamed.LocalContactInvoker
import unnamed.PluginOperation
import unnamed.ResponseCallback

open class ContactLocalPluginOperation : PluginOperation<Context> {


    /**
     * The invoker is created on the first defaultInvoke and reused for later calls.
     */
    private val action by lazy { LocalContactInvoker() }

    // Routes the response to the success callback and failures to the error callback
    private class CallbackAdapter(private val successCallback: (JsonObject) -> Unit,
                                  private val errorCallback: (Exception) -> Unit) : ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject) {
            successCallback.invoke(response)
        }

        /**
         * A null message becomes an empty string. The code and response are kept inside the
         * ResponseException.
         */
        override fun onFailure(code: Int, message: String?, response: JsonObject?) {
            errorCallback.invoke(ResponseException(code, message ?: "", response))
        }
    }


    /**
     * The context and params are passed through as given, including null. extral is not used.
     */
    override fun defaultInvoke(context: Context?, params: Map<String, String>?, extral: Any?,
                               successCallback: (JsonObject) -> Unit,
                               errorCallback: (Exception) -> Unit) {
        action.invoke(context, params, CallbackAdapter(successCallback, errorCallback))
    }

    override fun providePluginName(): String {
        // ContactRx2ServerPluginOperation reports the same name.
        return "contact"
    }
}
