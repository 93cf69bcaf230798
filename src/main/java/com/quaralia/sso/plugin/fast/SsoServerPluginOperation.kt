/*
 * Exposes an IPluginOperation named "sso" that forwards context and params to a lazily created
 * SsoServerOperation. Results come back through the nested ResponseCallback, which calls the
 * caller's success lambda or wraps a failure in ResponseException.
 */
package com.quaralia.sso.plugin.fast

import android.content.Context
import com.google.gson.JsonObject
import unnamed.ResponseException
import unnamed.IPluginOperation
import unnamed.SsoServerOperation

/**
 * 实现js调用原生的单点登录操作（服务端）
 */
open class SsoServerPluginOperation : IPluginOperation<Context> {

    /**
     * Created on first use and reused by every later defaultInvoke on this instance.
     */
    private val operation: SsoServerOperation by lazy {
        SsoServerOperation()
    }

    /**
     * Here the params map's values are typed non-null, unlike the local variant's String? values.
     */
    override fun defaultInvoke(context: Context?, params: Map<String, String>?, extraObj: Any?, successCallback: (JsonObject) -> Unit, errorCallback: (Exception) -> Unit){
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
            // The message is passed on unchanged, so it may be null here, unlike the other
            // plugins, which substitute an empty string.
            errorCallback(ResponseException(response_code, response_message, data))
        }

    }

}
