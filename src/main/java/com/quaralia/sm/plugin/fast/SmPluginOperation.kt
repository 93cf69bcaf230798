/*
 * Exposes an IPluginOperation named "sm" that hands each defaultInvoke's context and params to a
 * lazily created SmOperation. The nested ResponseCallback turns that operation's success and
 * failure notifications into the two lambdas the caller passed in.
 */
package com.quaralia.sm.plugin.fast

import android.content.Context
import com.google.gson.JsonObject
import unnamed.ResponseException
import unnamed.IPluginOperation
import unnamed.SmOperation

open class SmPluginOperation : IPluginOperation<Context> {
    /**
    * API 操作
    */
    private val operation: SmOperation by lazy {
        SmOperation()
    }

    /**
     * js调用API
     */
   override fun defaultInvoke(context: Context?, params: Map<String, String?>?, body: Any?, successCallback: (JsonObject) -> Unit, errorCallback: (Exception) -> Unit){

        // A new ResponseCallback is built per call, so each invocation reports only to its own
        // pair of lambdas.
        operation.invoke(context, params, ResponseCallback(successCallback, errorCallback))

    }

    /**
     * 插件名称
     */
    override fun providePluginName(): String {
        return "sm"
    }

    /**
     * API 回调处理类，处理成功回调和失败回调
     * @param successCallback 成功回调
     * @param errorCallback 失败回调
     */
    class ResponseCallback(
        private val successCallback: (response: JsonObject) -> Unit,
        private val errorCallback: (e: Exception) -> Unit
    ) : unnamed.ResponseCallback<JsonObject> {

        /**
         * 成功回调
         */
        override fun onResponse(response: JsonObject) {
            successCallback(response)
        }

        /**
         * 失败回调
         */
        override fun onFailure(response_code: Int, response_message: String?, data: JsonObject?) {
            // A null message becomes an empty string, and the code, message and data are wrapped
            // so errorCallback always receives one Exception.
            errorCallback(ResponseException(response_code, response_message ?: "", data))
        }

    }
}
